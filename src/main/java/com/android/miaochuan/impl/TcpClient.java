/*
 * Opens a TCP connection and keeps the Socket for callers to read through getSocket. Until connect
 * succeeds, getSocket returns null and isConnected is false.
 */
package com.android.miaochuan.impl;

import com.android.miaochuan.net.SocketProvider;
import com.android.miaochuan.util.LogUtil;

import java.net.InetAddress;
import java.net.Socket;

public class TcpClient implements SocketProvider{

	private Socket socket = null;
	private int port = 0;
	
	private void logError(Throwable th){
		LogUtil.logException(TcpClient.class.toString(), th);
	}
	
	@Override
	public Socket getSocket(){
		return this.socket;
	}
	
	@Override
	public boolean connect(InetAddress address, int port) {
		boolean flag = false;
		try {
			// If this constructor throws, socket and port keep their earlier values, and connect
			// logs the error and reports false.
			this.socket = new Socket(address, port);
			this.port = port;
			flag = true;
		} catch (Exception e) {
			logError(e);
		}
		return flag;
	}

	@Override
	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

}
