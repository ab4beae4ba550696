/*
 * Sends datagrams through a DatagramSocket that is opened, without an explicit local port, when
 * the object is built.
 */
package com.android.miaochuan.impl;

import com.android.miaochuan.net.DatagramHandler;
import com.android.miaochuan.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpClient implements DatagramHandler{

	private DatagramSocket socket = null;
	
	public UdpClient(int port) throws SocketException {
		this.socket = new DatagramSocket();
	}
	
	private void logError(Throwable th){
		LogUtil.logException(UdpClient.class.toString(), th);
	}
	
	@Override
	public boolean send(DatagramPacket packet) {
		boolean flag = false;
		try {
			// The packet must carry its own destination address and port; an IOException is logged
			// and turned into false.
			socket.send(packet);
			flag = true;
		} catch (IOException e) {
			logError(e);
		}
		return flag;
	}
}
