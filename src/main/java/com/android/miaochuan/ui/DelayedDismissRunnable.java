/*
 * Runnable posted by AppMenuClickListener that dismisses the app menu popup when it runs; it also
 * keeps the listener reference.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

/**
 * 延迟关闭弹出窗口
 */
class DelayedDismissRunnable implements Runnable {

	final AppMenuClickListener listener;

	private final PopupWindow popupWindow;

	DelayedDismissRunnable(AppMenuClickListener parent, PopupWindow popupWindow) {
		listener = parent;
		this.popupWindow = popupWindow;
	}

	@Override
	public void run() {
		popupWindow.dismiss();
	}

}
