/*
 * Click listener that closes the Dialog given at construction by dismissing it; it accepts any
 * Dialog, not only CustomDialog.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;

class MainFileCloseDialogListener implements View.OnClickListener {

        final MainFileActivity activity;
	private final Dialog dialog;

        MainFileCloseDialogListener(MainFileActivity activity, Dialog dialog) {
            this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
