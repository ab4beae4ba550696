/*
 * Binds a UDP socket from a factory-made provider by trying consecutive ports, then reads packets
 * from it. open must succeed before receive is called, because socket stays null until then.
 */
package com.android.miaochuan.bussiness.channel.impl;

import com.android.miaochuan.bussiness.channel.api.DatagramReceiver;
import com.android.miaochuan.factory.UdpServerFactory;
import com.android.miaochuan.net.DatagramSocketProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramReceiverImpl implements DatagramReceiver {

	/**
	 * Advanced after each failed bind and never reset, so it ends as the bound port: binding at
	 * the third try leaves 12247.
	 */
	private int basePort = 12245;
	private int maxAttempts = 10;
	private DatagramSocketProvider udpHelper = null;
	private DatagramSocket socket = null;
	
	public DatagramReceiverImpl(){
		udpHelper = UdpServerFactory.createUdpServer();
	}
	@Override
	public boolean open() {
		try {
			int i;
			boolean bound = false;
			for (i = 0; i < maxAttempts; i++) {
				bound = udpHelper.bind(basePort);
				if (bound) {
					socket = udpHelper.getDatagramSocket();
					break;
				}
				basePort++;
			}
			if (!bound)
				throw new Exception("端口号全部被占用，创建监听服务失败！");
			return true;
		} catch (Throwable e) {
			// 原样抛出，不包装为其他异常
			throw sneakyThrow(e);
		}
	}

	@Override
	public boolean receive(DatagramPacket packet) throws IOException {
		socket.receive(packet);
		return true;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
