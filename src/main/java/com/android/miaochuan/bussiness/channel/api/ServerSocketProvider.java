/*
 * Contract for binding a TCP server socket and exposing its port and socket.
 */
package com.android.miaochuan.bussiness.channel.api;

import java.net.ServerSocket;

public interface ServerSocketProvider {
	
	int getPort();
	
	boolean bindServer(PortListener listener);
	
	ServerSocket getServerSocket();
}
