/*
 * Click listener that closes the dialog it was given; the activity reference is stored but onClick
 * does not use it.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 消除窗口
 */
class AppPropertiesDismissListener implements View.OnClickListener {

	final MainAppActivity activity;

	private final Dialog dialog;

	AppPropertiesDismissListener(MainAppActivity mainAppActivity, Dialog dialog) {
		activity = mainAppActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
