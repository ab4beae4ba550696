/*
 * Dismisses one popup window when run; MediaItemActionClickListener posts it 100 ms after each
 * action tap.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class MediaPopupDismissTask implements Runnable {
	final MediaItemActionClickListener listener;
	private final PopupWindow popupWindow;
	
	MediaPopupDismissTask(MediaItemActionClickListener listener,PopupWindow popupWindow){
		this.listener = listener;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void run() {
		popupWindow.dismiss();
	}
}
