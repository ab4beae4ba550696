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

	private DatagramReceiver scanTask = null;// 无线热点探测任务
	private ConnectionAcceptor probeTask = null;// 被连接任务，等待
	private ConnectionWorker connectTask = null;// 连接任务
	private RequestDispatcher reportTask = null;// 数据上报任务

	private TaskManager(Context context) {
		this.appContext = context;
		tasks = new LinkedList();
		results = new LinkedList();
	}

	/**
	 * Lazy singleton with no locking. Only the first context is kept.
	 */
	public static TaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new TaskManager(context);
		}
		return instance;
	}
	
	public com.android.miaochuan.bussiness.channel.api.DatagramReceiver getSender() {
		return BroadcastChannelFactory.create();
	}

	//开启连接任务
	public void startConnect(Context context, TaskListener listener) {
		if (null == connectTask) {
			connectTask = new ConnectionWorker(this, context, listener);
			new Thread(connectTask).start();
		} else {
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
			if (reportTask.isRunning()) {
				reportTask.setCallback(callback);
			} else {
				reportTask = new RequestDispatcher(this, context, callback);
				new Thread(reportTask).start();
			}
		}
	}
	
	// 接收 socket 连接端口广播信息
	public void startScan(PortListener listener) {
		probeTask = new ConnectionAcceptor(this, appContext, listener);
		new Thread(probeTask).start();
	}

	public ServerSocketProvider getParser() {
		return ChannelFactory.create();
	}

	public Queue getTasks() {
		return tasks;
	}

	public Queue getResults() {
		return results;
	}

	/**
	 * Each call starts a new receiver. A receiver started earlier is no longer referenced, so
	 * stopAll cannot stop it.
	 */
	public void startProbe() {
		scanTask = new DatagramReceiver(this, appContext);
		new Thread(scanTask).start();
	}

	/**
	 * Stops only the tasks currently referenced. Threads replaced earlier keep running.
	 */
	public void stopAll() {
		if (scanTask != null) {
			scanTask.stop();
		}
		if (connectTask != null) {
			connectTask.stop();
		}
		if (probeTask != null) {
			probeTask.stop();
		}
		if (reportTask != null) {
			reportTask.stop();
		}
	}
}
