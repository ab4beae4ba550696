/*
 * Click listener that dismisses the given CustomDialog on any click; the activity reference is
 * stored but not used.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class PopupDismissListener implements View.OnClickListener {

	final MainAppActivity activity;

	private final CustomDialog dialog;

	PopupDismissListener(MainAppActivity mainAppActivity, CustomDialog cDialog) {
		activity = mainAppActivity;
		dialog = cDialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
