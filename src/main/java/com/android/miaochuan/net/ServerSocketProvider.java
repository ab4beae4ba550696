/*
 * Contract for binding a TCP server socket, reading its local port and exposing the socket.
 */
package com.android.miaochuan.net;

import java.net.ServerSocket;

/**
 * Server Socket Provider的抽象定义
 *
 * 本类定义了与网络相关的对java.net.ServerSocket对象服务的抽象定义
 */
public interface ServerSocketProvider {
    int getLocalPort();

    boolean bind(int port);

    ServerSocket getServerSocket();
}
