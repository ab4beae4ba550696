package com.android.miaochuan.ui.imageloader;

import java.util.Map;

/**
 * apk信息异步解析完成回调，在主线程调用
 */
public interface MapCallback {
	/**
	 * @param map PackageUtil.parseApkInfo 的结果("icon"、"appName"、"versionCode"...)，失败时为null
	 * @param path apk路径
	 */
	void onMapLoaded(Map map, String path);
}
