/*
 * Only dismisses the properties dialog it was built with; nothing else on the activity changes.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;

class MoviePropertiesCloseListener implements View.OnClickListener {
	final MainMovieActivity activity;
	private final Dialog dialog;

	MoviePropertiesCloseListener(MainMovieActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
