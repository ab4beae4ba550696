package com.android.miaochuan.ui;

import android.widget.PopupWindow;

/**
 * Posted 100 ms after an image popup action; it dismisses that popup.
 */
class ImagePopupDismissTask implements Runnable {

	final ImagePopupClickListener parent;
	private final PopupWindow popwindow_add;

	ImagePopupDismissTask(ImagePopupClickListener parent,
			PopupWindow popwindow_add) {
		this.parent = parent;
		this.popwindow_add = popwindow_add;
	}

	@Override
	public void run() {
		this.popwindow_add.dismiss();
	}

}
