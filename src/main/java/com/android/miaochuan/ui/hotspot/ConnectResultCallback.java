package com.android.miaochuan.ui.hotspot;

import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.listener.ConnFriendsBean;

/**
 * One of these is called per task, from onPostExecute on the main thread.
 */
public interface ConnectResultCallback {
	/**
	 * 连接成功回调
	 * @param item
	 */
	void onJoined(UdpVo item);	
	
	/**
	 * 扫描到目标,等待对方设备连接
	 * @param item
	 */
	void onFound(UdpVo item);	
		
	/**
	 * 连接失败回调
	 * @param item
	 */
	void onTargetFailed(ConnFriendsBean item);
	
}
