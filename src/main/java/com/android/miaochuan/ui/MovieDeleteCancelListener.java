/*
 * Only dismisses the dialog it was given; no file is deleted and the movie list is left unchanged.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class MovieDeleteCancelListener implements View.OnClickListener {
	final MainMovieActivity activity;
	private final CustomDialog dialog;

	MovieDeleteCancelListener(MainMovieActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
