/*
 * Runnable that dismisses the given popup window when run, and also keeps a reference to a
 * ConnectionFriendsClickListener.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

/**
 * 消除窗口
 */
class DismissPopupRunnable implements Runnable {

	final ConnectionFriendsClickListener listener;

	private final PopupWindow popupWindow;

	DismissPopupRunnable(ConnectionFriendsClickListener clickListener, PopupWindow popupWindow) {
		listener = clickListener;
		this.popupWindow = popupWindow;
	}

	@Override
	public void run() {
		popupWindow.dismiss();
	}

}
