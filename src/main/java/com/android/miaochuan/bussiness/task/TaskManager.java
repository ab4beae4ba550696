/*
 * Keeps one reference to each background server worker and starts each worker on its own thread,
 * passing itself so the workers can reach the tasks and results queues. A running connect or
 * report worker is reused, and the new listener or callback is handed to it; otherwise a new
 * worker is started. Receiver and acceptor are recreated on every start call. stopAll asks each
 * worker currently referenced to stop.
 */
package com.android.miaochuan.bussiness.task;

import android.content.Context;

import com.android.miaochuan.bussiness.channel.api.PortListener;
import com.android.miaochuan.bussiness.channel.api.ServerSocketProvider;
import com.android.miaochuan.bussiness.channel.factory.BroadcastChannelFactory;
import com.android.miaochuan.bussiness.channel.factory.ChannelFactory;
import com.android.miaochuan.bussiness.transfer.server.ConnectionAcceptor;
import com.android.miaochuan.bussiness.transfer.server.ConnectionWorker;
import com.android.miaochuan.bussiness.transfer.server.DatagramReceiver;
import com.android.miaochuan.bussiness.transfer.server.RequestDispatcher;
import com.android.miaochuan.bussiness.transfer.server.TransferCallback;

import java.util.LinkedList;
import java.util.Queue;

public class TaskManager {

	private static TaskManager instance = null;

	private Context appContext = null;
	private Queue tasks = null;
	private Queue results = null;

	private DatagramReceiver receiverTask = null;// UDP数据包接收任务
	private ConnectionAcceptor acceptorTask = null;// 被连接任务，等待
	private ConnectionWorker connectTask = null;// 连接任务
	private RequestDispatcher reportTask = null;// 数据上报任务

	private TaskManager(Context context) {
		this.appContext = context;
		tasks = new LinkedList();
		results = new LinkedList();
	}

	public static TaskManager getInstance(Context context) {
		// The first context passed is kept; later arguments are ignored.
		if (instance == null) {
			instance = new TaskManager(context);
		}
		return instance;
	}
	
	/**
	 * Returns the channel-API receiver from BroadcastChannelFactory, a different type from the
	 * DatagramReceiver worker held in receiverTask.
	 */
	public com.android.miaochuan.bussiness.channel.api.DatagramReceiver createDatagramReceiver() {
		return BroadcastChannelFactory.create();
	}

	//开启连接任务
	public void startConnect(Context context, TaskListener listener) {
		if (null == connectTask) {
			connectTask = new ConnectionWorker(this, context, listener);
			new Thread(connectTask).start();
		} else {
			// A running worker keeps its thread and gains the extra listener; a stopped one is
			// replaced by a new worker that has only this listener.
			if (connectTask.isRunning()) {
				connectTask.addListener(listener);
			} else {
				connectTask = new ConnectionWorker(this, context, listener);
				new Thread(connectTask).start();
			}
		}
	}

	//开启上报任务
	public void startReport(Context context, TransferCallback callback) {
		if (null == reportTask) {
			reportTask = new RequestDispatcher(this, context, callback);
			new Thread(reportTask).start();
		} else {
			// A running worker gets the callback through setCallback instead of a new thread being
			// started.
			if (reportTask.isRunning()) {
				reportTask.setCallback(callback);
			} else {
				reportTask = new RequestDispatcher(this, context, callback);
				new Thread(reportTask).start();
			}
		}
	}
	
	// 接收 socket 连接端口广播信息
	public void startAcceptor(PortListener listener) {
		// Each call starts another acceptor thread, and only the latest is kept for stopAll.
		acceptorTask = new ConnectionAcceptor(this, appContext, listener);
		new Thread(acceptorTask).start();
	}

	public ServerSocketProvider createServerSocketProvider() {
		return ChannelFactory.create();
	}

	public Queue getTasks() {
		return tasks;
	}

	public Queue getResults() {
		return results;
	}

	public void startReceiver() {
		// As with the acceptor, each call starts a new receiver thread and keeps only the newest
		// reference.
		receiverTask = new DatagramReceiver(this, appContext);
		new Thread(receiverTask).start();
	}

	public void stopAll() {
		// Only the four references held now are stopped; workers that an earlier start call
		// replaced are not reached here.
		if (receiverTask != null) {
			receiverTask.stop();
		}
		if (connectTask != null) {
			connectTask.stop();
		}
		if (acceptorTask != null) {
			acceptorTask.stop();
		}
		if (reportTask != null) {
			reportTask.stop();
		}
	}
}
