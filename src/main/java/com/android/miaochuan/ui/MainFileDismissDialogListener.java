/*
 * Click listener whose tap dismisses the Dialog handed to its constructor, with no effect on the
 * activity or its list.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;

class MainFileDismissDialogListener implements View.OnClickListener {

        final MainFileActivity activity;

	private final Dialog dialog;

        MainFileDismissDialogListener(MainFileActivity activity, Dialog dialog) {
            this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
