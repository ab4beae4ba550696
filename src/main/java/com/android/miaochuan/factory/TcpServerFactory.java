/*
 * Returns a fresh, still unbound TcpServer as a ServerSocketProvider on each call.
 */
package com.android.miaochuan.factory;

import com.android.miaochuan.impl.TcpServer;
import com.android.miaochuan.net.ServerSocketProvider;

public class TcpServerFactory {
	
	public static ServerSocketProvider createTcpServer(){
		return new TcpServer();
	}
}
