/*
 * Binds a server socket through the provider that the task manager creates, and tells the port
 * listener whether binding worked. It then accepts connections in a loop and offers each socket to
 * the task manager's results queue, where another thread handles it. stop() may be called from
 * another thread: it clears the running flag and closes the socket.
 */
package com.android.miaochuan.bussiness.transfer.server;

import android.content.Context;

import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.bussiness.channel.api.PortListener;
import com.android.miaochuan.bussiness.channel.api.ServerSocketProvider;
import com.android.miaochuan.util.LogUtil;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * The server accept job
 *
 */
public class ConnectionAcceptor implements Runnable {

	private TaskManager service = null;
	private Context context = null;
	/**
	 * Written by run() and read by stop() on another thread, hence volatile.
	 */
	private volatile ServerSocket serverSocket = null;
	private volatile boolean running = true;

	private ServerSocketProvider serverChannel = null;

	private PortListener statusListener = null;

	public ConnectionAcceptor(TaskManager service, Context context,PortListener listener) {
		this.service = service;
		this.context = context;
		serverChannel = service.createServerSocketProvider();
		this.statusListener = listener;
	}

	private void logError(Throwable e) {
		LogUtil.logException(ConnectionAcceptor.class.toString(), e);
	}

	public void stop() {
		running = false;
		// 关闭监听端口，accept 随即抛出异常，线程退出并释放端口
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
			logError(e);
		}
	}

	@Override
	public void run() {
		// try to bind to a server port
		if (serverChannel.bindServer(null)) {
			statusListener.onPortBound(serverChannel.getPort());
			serverSocket = serverChannel.getServerSocket();
		} else {
			// bind server failure
			statusListener.onPortFailed(serverChannel.getPort());
			running = false;
		}
		// When binding failed, running is already false, so the && stops before serverSocket,
		// which is still null, is dereferenced.
		while (running && !serverSocket.isClosed()) {
			try {
				// accept a connect
				Socket socket = serverSocket.accept();
				// ready to process connect
				service.getResults().offer(socket);
			} catch (Exception e) {
				// Errors here are only logged, including the one accept throws after stop() closes
				// the socket; the loop condition decides whether to go on.
				logError(e);
			}
		}
		// stop() 早于绑定时，端口在这里释放
		stop();
	}
}
