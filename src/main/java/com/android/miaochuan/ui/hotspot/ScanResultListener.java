package com.android.miaochuan.ui.hotspot;

import java.util.List;

/**
 * 设备扫描结果回调
 */
public interface ScanResultListener {
	/**
	 * 扫描完成
	 * @param apList 扫描到的分享热点
	 * @param clientList 局域网内发现的设备
	 */
	void onScanFinished(List apList, List clientList);
}
