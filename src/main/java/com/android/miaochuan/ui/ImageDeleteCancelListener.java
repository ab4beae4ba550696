/*
 * Cancel button of the image delete dialog: a click only dismisses the CustomDialog and leaves the
 * file and the grid untouched.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.android.miaochuan.ui.view.CustomDialog;

class ImageDeleteCancelListener implements OnClickListener{

	final MainImageActivity activity;
	private final CustomDialog popup;
	ImageDeleteCancelListener(MainImageActivity a,
			CustomDialog popup) {
		this.activity = a;
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		this.popup.dismiss();
	}
}
