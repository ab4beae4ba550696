/*
 * Callbacks from KeepAliveTask: one for each peer found offline, and one when its loop ends.
 */
package com.android.miaochuan.bussiness.hotspot.keepalive;

import com.android.miaochuan.transfer.UdpVo;

public interface ConnectListener {
	
	/**
	 * 已离线 
	 * 
	 * @param vo
	 */
	public void onDisconnected(UdpVo vo);
	
	/**
	 * 任务停止时回调
	 */
	public void onStop();
}
