package com.android.miaochuan.ui.hotspot;

/**
 * 任务完成回调
 */
public interface TaskCallback {
	/**
	 * Signals that a task has finished; no result is passed.
	 */
	void onCompleted();
}
