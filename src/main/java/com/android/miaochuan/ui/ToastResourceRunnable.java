/*
 * Runnable that resolves a string resource through the activity and shows it as a short toast when
 * run. The lookup happens at run time, not at construction.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.util.ToastUtil;

/**
 * 显示消息框 简单包装
 */
class ToastResourceRunnable implements Runnable {

	final MCBaseActivity activity;

	private final int resId;

	ToastResourceRunnable(MCBaseActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	public void run() {
		ToastUtil.showShortToast(activity, activity.getString(resId));
	}

}
