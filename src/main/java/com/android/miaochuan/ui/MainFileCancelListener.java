/*
 * Click listener for a dialog's cancel button: tapping it dismisses the CustomDialog passed to the
 * constructor and takes no other action.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class MainFileCancelListener implements View.OnClickListener {

        final MainFileActivity activity;
	private final CustomDialog dialog;

        MainFileCancelListener(MainFileActivity activity, CustomDialog dialog) {
            this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
