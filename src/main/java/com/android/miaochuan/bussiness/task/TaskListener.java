package com.android.miaochuan.bussiness.task;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

/**
 * 任务运行状态接口：下载以及连接状态回调用
 */
public interface TaskListener {

	/**
	 * 连接建立
	 * 
	 * @param vo
	 */
	public void onConnected(UdpVo vo);

	/**
	 * 收到连接申请
	 * 
	 * @param vo
	 */
	public void onConnectRequest(UdpVo vo, ConnectRequest req);

	/**
	 * 收到Hello信息
	 * 
	 * @param vo
	 */
	public void onHello(UdpVo vo);

	/**
	 * 收到聊天信息
	 * 
	 * @param vo
	 */
	public void onChatMessage(UdpVo vo);

	/**
	 * 对方拒绝连接
	 * 
	 * @param vo
	 */
	public void onRefused(UdpVo vo);
	
	/**
	 * 对方断开连接
	 * 
	 * @param vo
	 */
	public void onDisconnected(UdpVo vo);
}
