package com.android.miaochuan.ui.hotspot;

/**
 * 热点开关结果回调
 */
public interface HotspotSwitchListener {
	/**
	 * 热点创建成功
	 * @param result
	 */
	void onSwitchResult(boolean result);

	/**
	 * 热点未创建：true表示用户取消，false表示创建失败
	 * @param cancel
	 */
	void onSwitchFailed(boolean cancel);
}
