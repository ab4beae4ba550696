package com.android.miaochuan.ui.hotspot;

import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

/**
 * Maps TaskManager events onto ConnectTask: onStart gives result 1, onTimeout gives 0, and other
 * events leave resultCode unchanged.
 */
class ConnectListener implements TaskListener{
	final ConnectTask owner;
	ConnectListener(ConnectTask connectTask){
		owner = connectTask;
	}
	
	public void onStart(UdpVo result) {
		owner.matchedItem = result;
		owner.resultCode = 1;
	}

	public void onProgress(UdpVo result, ConnectRequest connect) {
		
	}

	public void onSuccess(UdpVo result) {
		
	}

	public void onFailure(UdpVo result) {
		
	}

	public void onTimeout(UdpVo result) {
		owner.matchedItem = result;
		owner.resultCode = 0;
	}

	public void onCancel(UdpVo result) {
		
	}

}
