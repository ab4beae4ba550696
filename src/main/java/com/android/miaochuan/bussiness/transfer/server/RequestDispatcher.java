/*
 * Polls the task manager's queue of accepted sockets every two seconds and reads one object from
 * each socket. A UdpVo refreshes the login time of a matching stored connection, and the socket is
 * closed. Any other object is cast to FileDataVo; after the receiver DAO and user name are loaded,
 * it is handed with the socket's streams to a FileReceiveTask on a new thread. Those tasks read
 * the package-private context, callback, userName and recordDao fields and log through logMessage
 * and logError. The loop runs until stop() clears the flag.
 */
package com.android.miaochuan.bussiness.transfer.server;

import android.content.Context;

import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.transfer.VoInputStream;
import com.android.miaochuan.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Queue;

/**
 * 服务器端处理文件、图片等分享动作
 *
 */
public class RequestDispatcher implements Runnable {

	Context context = null;
	private TaskManager service = null;
	private ConnectionManager messageStore = null;
	private boolean running = true;

	TransferCallback callback = null;

	String userName = null;
	TransferDao recordDao = null;

	public RequestDispatcher(TaskManager service, Context context,
			TransferCallback callback) {
		this.service = service;
		this.context = context;
		messageStore = ConnectionManager.getInstance(context);
		this.callback = callback;
	}

	/**
	 * Runs on every file request and takes the first stored user; an empty list makes get(0)
	 * throw, which the caller's catch logs before closing the socket.
	 */
	private void loadSettings(Context context) {
		recordDao = TransferStoreFactory.createStore(context, "receiver");
		List<?> list = DeviceStoreFactory.createStore(context, "user")
				.list();
		UserInfo user = (UserInfo) list.get(0);
		userName = user.getUserName();
	}

	void logMessage(String msg) {
		LogUtil.debug(RequestDispatcher.class.toString(), msg);
	}

	void logError(Throwable e) {
		LogUtil.logException(RequestDispatcher.class.toString(), e);
	}

	/**
	 * Passes the sender's wifimc and the connection queue to pollUntilMatch; if an entry comes
	 * back, its login time becomes now, otherwise nothing changes.
	 */
	private void storeMessage(UdpVo msg) {
		Queue<UdpVo> messageQueue = this.messageStore.getConnections();
		UdpVo udpVo = messageStore.pollUntilMatch(msg.getWifimc(), messageQueue);
		if (udpVo != null) {
			udpVo.setLoginTimes(System.currentTimeMillis());
		}
	}

	public void stop() {
		running = false;
	}

	public void setCallback(TransferCallback callback) {
		this.callback = callback;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		while (running) {
			Queue<Socket> result = service.getResults();
			if (result != null && !result.isEmpty()) {

				Socket socket = null;
				// Drains all queued sockets before sleeping; they are read one by one on this
				// thread, so a slow readObject delays the rest.
				while ((socket = result.poll()) != null) {
					InputStream inputStream = null;
					OutputStream outputStream = null;
					ObjectInputStream objectInput = null;
					try {
						inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
						// The same object stream goes to the task, which keeps reading objects
						// from it; a second ObjectInputStream on this socket would expect a fresh
						// stream header.
						objectInput = new VoInputStream(inputStream);
						Object obj = objectInput.readObject();
						if (obj instanceof UdpVo) {
							// 单独存在用户连接信息
							storeMessage((UdpVo) obj);
							socket.close();
						} else {
							// Any object that is neither UdpVo nor FileDataVo throws
							// ClassCastException here, and the catch closes the socket.
							FileDataVo request = (FileDataVo) obj;
							// 文件信息，执行数据下载任务；用户名在此时读取，首次运行时用户信息在服务启动之后才保存
							this.loadSettings(context);
							FileReceiveTask task = new FileReceiveTask(this,
									socket, inputStream, objectInput,
									outputStream, request);
							// The socket stays open; the task keeps using it from here.
							new Thread(task).start();
						}
					} catch (Exception e) {
						this.logError(e);
						try {
							socket.close();
						} catch (IOException e1) {
							logError(e1);
						}
					}
				}

			}
			try {
				// A socket queued just after a drain can wait up to two seconds before it is read.
				Thread.sleep(2000);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

}
