package com.android.miaochuan.ui;

import com.android.miaochuan.util.ToastUtil;

class ToastMessageRunnable implements Runnable {

	final MCBaseActivity activity;

	private final String message;

	ToastMessageRunnable(MCBaseActivity mCBaseActivity, String string) {
		activity = mCBaseActivity;
		message = string;
	}

	public void run() {
		ToastUtil.showShortToast(activity, message);
	}

}
