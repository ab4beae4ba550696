/*
 * Dismisses one popup when run; PopupMenuClickListener posts it on uiHandler 100 ms after every
 * menu tap.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class MsgExDismissPopupRunnable implements Runnable {
	final PopupMenuClickListener listener;
	private final PopupWindow popupWindow;

	MsgExDismissPopupRunnable(PopupMenuClickListener listener,PopupWindow popupWindow){
		this.listener = listener;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void run() {
		popupWindow.dismiss();
	}
}
