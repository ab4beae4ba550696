/*
 * Receives FileReceiveTask events: onConnect with the waiting task for each offer, onProgress with
 * byte counts, and onResult when a transfer ends.
 */
package com.android.miaochuan.bussiness.transfer.server;

import com.android.miaochuan.transfer.FileDataVo;

import java.net.InetAddress;

public interface TransferCallback {
	public void onResult(FileDataVo bean, String tag, boolean finish, String detail);

	public void onProgress(FileDataVo bean, long fileSize, long progress, long duration);

	public void onConnect(Runnable task, FileDataVo bean, InetAddress fromAddress, int fromPort);
}
