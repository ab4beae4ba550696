/*
 * Close button of the image properties dialog; a click dismisses the dialog and does nothing else.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class PropertiesCloseListener implements OnClickListener{

	final MainImageActivity activity;
	private final Dialog dialog;
	PropertiesCloseListener(MainImageActivity a,
			Dialog dialog) {
		this.activity = a;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
