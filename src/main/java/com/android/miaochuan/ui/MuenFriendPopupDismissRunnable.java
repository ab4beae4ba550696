/*
 * Dismisses one popup when run; MuenFriendActionClickListener posts it on MuenActivity.handler 100
 * ms after each friend action tap.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class MuenFriendPopupDismissRunnable implements Runnable {
	final MuenFriendActionClickListener listener;
	private final PopupWindow popupWindow;
	
	MuenFriendPopupDismissRunnable(MuenFriendActionClickListener listener,PopupWindow popupWindow){
		this.listener = listener;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void run() {
		popupWindow.dismiss();
	}
}
