/*
 * Runnable that HistoryPopupClickListener posts with a 100 ms delay; when run it dismisses the
 * popup window it was given.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class HistoryPopupDismissTask implements Runnable {

	final HistoryPopupClickListener parent;
	private final PopupWindow popwindow_add;

	HistoryPopupDismissTask(HistoryPopupClickListener parent,
			PopupWindow popwindow_add) {
		this.parent = parent;
		this.popwindow_add = popwindow_add;
	}

	@Override
	public void run() {
		this.popwindow_add.dismiss();
	}

}
