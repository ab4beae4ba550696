/*
 * Runnable that shows a fixed text as a short toast on the given activity when run, so the toast
 * can be posted to a handler's thread.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.util.ToastUtil;

class ToastMessageRunnable implements Runnable {

	final MCBaseActivity activity;

	private final String message;

	ToastMessageRunnable(MCBaseActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		ToastUtil.showShortToast(activity, message);
	}

}
