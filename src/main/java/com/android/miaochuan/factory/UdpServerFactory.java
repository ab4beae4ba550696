/*
 * Returns a new UdpServer as a DatagramSocketProvider; its socket stays null until bind succeeds.
 */
package com.android.miaochuan.factory;

import com.android.miaochuan.impl.UdpServer;
import com.android.miaochuan.net.DatagramSocketProvider;

public class UdpServerFactory {
	
	public static DatagramSocketProvider createUdpServer(){
		return new UdpServer();
	}

}
