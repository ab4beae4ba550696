package com.android.miaochuan.bussiness.task;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

/**
 * 任务运行状态接口：下载以及连接状态回调用
 */
public interface TaskListener {

	/**
	 * 任务开始
	 * 
	 * @param vo
	 */
	public void onStart(UdpVo vo);

	/**
	 * 执行过程
	 * 
	 * @param vo
	 */
	public void onProgress(UdpVo vo, ConnectRequest req);

	/**
	 * 任务成功
	 * 
	 * @param vo
	 */
	public void onSuccess(UdpVo vo);

	/**
	 * 任务失败
	 * 
	 * @param vo
	 */
	public void onFailure(UdpVo vo);

	/**
	 * 超时
	 * 
	 * @param vo
	 */
	public void onTimeout(UdpVo vo);
	
	/**
	 * 任务取消
	 * 
	 * @param vo
	 */
	public void onCancel(UdpVo vo);
}
