/*
 * Binds a listening ServerSocket on a port and exposes both it and that port; until bind succeeds
 * the socket is null and getLocalPort returns 0.
 */
package com.android.miaochuan.impl;

import com.android.miaochuan.net.ServerSocketProvider;

import java.net.ServerSocket;

public class TcpServer implements ServerSocketProvider{

	private ServerSocket serverSocket = null;
	private int port = 0;
	
	@Override
	public int getLocalPort() {
		return this.port;
	}

	@Override
	public boolean bind(int port) {
		boolean flag = false;
		try {
			this.serverSocket = new ServerSocket(port);
			this.port = port;
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public ServerSocket getServerSocket() {
		return this.serverSocket;
	}

}
