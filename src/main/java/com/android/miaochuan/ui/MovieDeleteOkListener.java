package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.listener.MovieBean;
import com.android.miaochuan.ui.view.CustomDialog;

import java.io.File;

/**
 * Confirms a delete. It dismisses the dialog, deletes the file and, when that succeeds, drops the
 * item from the adapter and refreshes the count text.
 */
class MovieDeleteOkListener implements View.OnClickListener {
	final MainMovieActivity activity;
	private final CustomDialog dialog;
	private final MovieBean movie;
	private final int position;

	MovieDeleteOkListener(MainMovieActivity activity, CustomDialog dialog,	MovieBean movie, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.movie = movie;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			dialog.dismiss();
			File file = new File(movie.getPath());
			if (file.delete()) {
				activity.adapter.removeItemAndClearCache(movie, position);
				activity.adapter.notifyDataSetChanged();
				activity.emptyText.setText("共有" + activity.adapter.getCount() + "段媒体文件");
			}
		} catch (Exception e) {
			activity.logError(e);
		}
	}
}
