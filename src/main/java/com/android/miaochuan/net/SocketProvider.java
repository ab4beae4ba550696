/*
 * Contract for a client TCP socket: connect to an address and port, check the link, and expose the
 * socket.
 */
package com.android.miaochuan.net;

import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket Provider的抽象定义
 * 本类定义了与网络相关的对java.net.socket对象服务的抽象定义
 */
public interface SocketProvider {
    boolean connect(InetAddress addr, int port);

    boolean isConnected();

    Socket getSocket();
}
