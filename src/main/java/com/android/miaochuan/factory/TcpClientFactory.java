/*
 * Returns a new TcpClient, seen only through SocketProvider, on each call.
 */
package com.android.miaochuan.factory;

import com.android.miaochuan.impl.TcpClient;
import com.android.miaochuan.net.SocketProvider;

public class TcpClientFactory {
	
	public static SocketProvider createTcpClient(){
		return new TcpClient();
	}
}
