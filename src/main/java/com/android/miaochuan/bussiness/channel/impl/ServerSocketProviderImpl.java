/*
 * Adapts a factory-made TCP server holder to the ServerSocketProvider contract: it binds the
 * holder to port 12145 and passes through its local port and socket.
 */
package com.android.miaochuan.bussiness.channel.impl;

import com.android.miaochuan.bussiness.channel.api.PortListener;
import com.android.miaochuan.bussiness.channel.api.ServerSocketProvider;
import com.android.miaochuan.factory.TcpServerFactory;

import java.net.ServerSocket;

public class ServerSocketProviderImpl implements ServerSocketProvider {

	private com.android.miaochuan.net.ServerSocketProvider serverHolder = null;
	
	private int serverPort = 12145;
	
	public ServerSocketProviderImpl(){
		serverHolder = TcpServerFactory.createTcpServer();
	}

	@Override
	public int getPort() {
		return serverHolder.getLocalPort();
	}

	@Override
	public boolean bindServer(PortListener listener) {
		// Returns the holder's bind result; the listener is not called here.
		return serverHolder.bind(serverPort);
	}

	@Override
	public ServerSocket getServerSocket() {
		return serverHolder.getServerSocket();
	}

}
