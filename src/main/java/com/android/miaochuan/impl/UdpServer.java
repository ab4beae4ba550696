/*
 * Opens a DatagramSocket bound to a chosen port and hands it out through getDatagramSocket, which
 * returns null until bind succeeds.
 */
package com.android.miaochuan.impl;

import com.android.miaochuan.net.DatagramSocketProvider;
import com.android.miaochuan.util.LogUtil;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpServer implements DatagramSocketProvider{

	private DatagramSocket socket = null;
	private void logInfo(String msg){
		LogUtil.info(UdpServer.class.toString(), msg);
	}
	
	private void logError(Throwable th){
		LogUtil.logException(UdpServer.class.toString(), th);
	}
	
	@Override
	public DatagramSocket getDatagramSocket() {
		return this.socket;
	}

	@Override
	public boolean bind(int port) {
		boolean flag = false;
		try {
			// Success and failure each log an info line naming the port; a failure also logs the
			// exception and returns false.
			socket = new DatagramSocket(port);
			logInfo("创建服务的端口号"+port+" 成功");
			flag = true;
		} catch (SocketException e) {
			logInfo("创建服务的端口号"+port+" 失败");
			logError(e);
		}
		return flag;
	}

}
