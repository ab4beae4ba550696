/*
 * Runnable posted 100 ms after a popup entry is tapped; when run it dismisses the image popup
 * window it was given.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class ImagePopupDismissTask implements Runnable {

	final ImagePopupClickListener parent;
	private final PopupWindow popupWindow;

	ImagePopupDismissTask(ImagePopupClickListener parent,
			PopupWindow popupWindow) {
		this.parent = parent;
		this.popupWindow = popupWindow;
	}

	@Override
	public void run() {
		this.popupWindow.dismiss();
	}

}
