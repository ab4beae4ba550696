/*
 * Contract for binding a UDP socket to a port and handing out that socket.
 */
package com.android.miaochuan.net;

import java.net.DatagramSocket;

/**
 * UDP Socket Provider的抽象定义
 *
 * 本类定义了对java.net.DatagramSocket对象服务的抽象定义
 */
public interface DatagramSocketProvider {

    boolean bind(int port);

    DatagramSocket getDatagramSocket();
}
