/*
 * Confirm handler for deleting a file. It dismisses the dialog and deletes the file at the bean's
 * path. Only if the delete succeeds does it remove the bean from the activity's adapter and
 * refresh the list. Any exception goes to logError.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.ui.view.CustomDialog;

import java.io.File;

class MainFileDeleteListener implements View.OnClickListener {

        final MainFileActivity activity;
	private final CustomDialog dialog;
	private final FileBean fileItem;

        MainFileDeleteListener(MainFileActivity activity, CustomDialog dialog,
			FileBean fileItem) {
            this.activity = activity;
		this.dialog = dialog;
		this.fileItem = fileItem;
	}

	@Override
	public void onClick(View v) {
		try {
			// Dismissed first, so the dialog closes even when the delete fails or throws.
			dialog.dismiss();
			File local = new File(fileItem.getPath());
			// A file that cannot be removed stays listed.
			if (local.delete()) {
                activity.adapter.removeItem(fileItem);
                activity.adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
                activity.logError(ex);
		}
	}
}
