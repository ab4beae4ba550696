/*
 * Fills the movie grid from a media scan result. A non-empty list sets the count text, puts a new
 * VoiceAdapter on the activity and shows the grid. A null or empty list hides the grid, clears the
 * text and shows the empty view. The loading indicator is hidden either way.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.adapter.VoiceAdapter;
import com.android.miaochuan.ui.hotspot.MediaScanCallback;

import java.util.List;

class MovieLoadCallback implements MediaScanCallback {
	final MainMovieActivity activity;

	MovieLoadCallback(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(List movies) {
		if (movies != null && movies.size() > 0) {
			activity.emptyText.setText("共有" + movies.size() + "段媒体文件");
			activity.adapter = new VoiceAdapter(activity, movies);
			activity.gridView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			activity.gridView.setAdapter(activity.adapter);
			activity.loading.setVisibility(View.GONE);
		} else {
			activity.loading.setVisibility(View.GONE);
			activity.gridView.setVisibility(View.GONE);
			activity.emptyText.setText("");
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
