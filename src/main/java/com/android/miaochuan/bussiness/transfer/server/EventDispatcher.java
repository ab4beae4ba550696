package com.android.miaochuan.bussiness.transfer.server;

import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.transfer.UdpVo;

import java.util.List;

public class EventDispatcher implements TaskListener {

	final ConnectionWorker owner;
	
	EventDispatcher (ConnectionWorker owner){
		this.owner = owner;
	}
	
	@Override
	public void onStart(UdpVo message) {
		for(TaskListener listener : (List<TaskListener>) owner.listeners){
			listener.onStart(message);
		}
	}

	@Override
	public void onProgress(UdpVo message, ConnectRequest waiter) {
		for(TaskListener listener : (List<TaskListener>) owner.listeners){
			listener.onProgress(message, waiter);
		}
	}

	@Override
	public void onSuccess(UdpVo message) {
		for(TaskListener listener : (List<TaskListener>) owner.listeners){
			listener.onSuccess(message);
		}
	}

	@Override
	public void onFailure(UdpVo message) {
		for(TaskListener listener : (List<TaskListener>) owner.listeners){
			listener.onFailure(message);
		}
	}

	@Override
	public void onTimeout(UdpVo message) {
		for(TaskListener listener : (List<TaskListener>) owner.listeners){
			listener.onTimeout(message);
		}
	}

	@Override
	public void onCancel(UdpVo message) {
		for(TaskListener listener : (List<TaskListener>) owner.listeners){
			listener.onCancel(message);
		}
	}

}
