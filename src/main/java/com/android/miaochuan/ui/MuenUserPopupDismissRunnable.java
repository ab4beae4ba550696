/*
 * Dismisses one popup when run; MuenUserActionClickListener posts it on MuenActivity.handler 100
 * ms after each tap.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class MuenUserPopupDismissRunnable implements Runnable {
	final MuenUserActionClickListener listener;
	private final PopupWindow popupWindow;
	
	MuenUserPopupDismissRunnable(MuenUserActionClickListener listener,PopupWindow popupWindow){
		this.listener = listener;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void run() {
		popupWindow.dismiss();
	}
}
