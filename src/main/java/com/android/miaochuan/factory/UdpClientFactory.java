/*
 * Builds a new UdpClient as a DatagramHandler; a SocketException from opening its socket reaches
 * the caller.
 */
package com.android.miaochuan.factory;

import com.android.miaochuan.impl.UdpClient;
import com.android.miaochuan.net.DatagramHandler;

import java.net.SocketException;

public class UdpClientFactory {
	
	public static DatagramHandler createUdpClient(int port) throws SocketException{
		return new UdpClient(port);
	}
}
