/*
 * Handles a pick from a dialog's list of folder names. The name at the tapped position is logged
 * and loaded as a directory through the activity, and the dialog is then dismissed.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class MainFileItemClickListener implements AdapterView.OnItemClickListener {

        final MainFileActivity activity;
	private final List files;
	private final Dialog dialog;

        MainFileItemClickListener(MainFileActivity activity, List files,
			Dialog dialog) {
            this.activity = activity;
		this.files = files;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes straight into files, so this list must match the rows the dialog shows.
		String name = (String) files.get(position);
                activity.logMessage(name);

                activity.loadDirectory(name);
			dialog.dismiss();
	}
}
