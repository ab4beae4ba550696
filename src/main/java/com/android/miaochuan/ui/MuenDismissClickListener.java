/*
 * Only dismisses the dialog it was built with; nothing is sent and the activity is not changed.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class MuenDismissClickListener implements View.OnClickListener {
	final MuenActivity activity;
	private final CustomDialog dialog;

	MuenDismissClickListener(MuenActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
