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
	 * 对方拒绝连接
	 * @param item
	 */
	void onRefused(UdpVo item);	
		
	/**
	 * 连接失败回调
	 * @param item
	 */
	void onTargetFailed(ConnFriendsBean item);
	
}
