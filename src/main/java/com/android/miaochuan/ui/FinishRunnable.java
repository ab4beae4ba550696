/*
 * Runnable that finishes the given ControlActivity when run, so closing the screen can be posted
 * for later.
 */
package com.android.miaochuan.ui;

/**
 * 关闭窗口
 */
class FinishRunnable implements Runnable {

	final ControlActivity activity;

	FinishRunnable(ControlActivity controlActivity) {
		activity = controlActivity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
