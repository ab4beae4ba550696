/*
 * Forwards each TaskListener event to every listener in the owning worker's list, in list order.
 * An exception from one listener stops delivery to the rest and reaches the caller.
 */
package com.android.miaochuan.bussiness.transfer.server;

import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.transfer.UdpVo;

public class EventDispatcher implements TaskListener {

	final ConnectionWorker owner;
	
	EventDispatcher (ConnectionWorker owner){
		this.owner = owner;
	}
	
	@Override
	public void onConnected(UdpVo message) {
		for(TaskListener listener : owner.listeners){
			listener.onConnected(message);
		}
	}

	@Override
	public void onConnectRequest(UdpVo message, ConnectRequest waiter) {
		for(TaskListener listener : owner.listeners){
			listener.onConnectRequest(message, waiter);
		}
	}

	@Override
	public void onHello(UdpVo message) {
		for(TaskListener listener : owner.listeners){
			listener.onHello(message);
		}
	}

	@Override
	public void onChatMessage(UdpVo message) {
		for(TaskListener listener : owner.listeners){
			listener.onChatMessage(message);
		}
	}

	@Override
	public void onRefused(UdpVo message) {
		for(TaskListener listener : owner.listeners){
			listener.onRefused(message);
		}
	}

	@Override
	public void onDisconnected(UdpVo message) {
		for(TaskListener listener : owner.listeners){
			listener.onDisconnected(message);
		}
	}

}
