/*
 * Stores results straight into the package-private fields of the ConnectTask it was built with.
 * That task's send loop polls resultCode to stop early, and its notifyResult reads both fields to
 * choose which callback to call.
 */
package com.android.miaochuan.ui.hotspot;

import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

/**
 * Maps TaskManager events onto ConnectTask: onConnected gives result 1, onRefused gives 0, and other
 * events leave resultCode unchanged.
 */
class ConnectListener implements TaskListener{
	final ConnectTask owner;
	ConnectListener(ConnectTask connectTask){
		owner = connectTask;
	}
	
	public void onConnected(UdpVo result) {
		owner.matchedItem = result;
		owner.resultCode = 1;
	}

	public void onConnectRequest(UdpVo result, ConnectRequest connect) {
		
	}

	public void onHello(UdpVo result) {
		
	}

	public void onChatMessage(UdpVo result) {
		
	}

	public void onRefused(UdpVo result) {
		owner.matchedItem = result;
		owner.resultCode = 0;
	}

	public void onDisconnected(UdpVo result) {
		
	}

}
