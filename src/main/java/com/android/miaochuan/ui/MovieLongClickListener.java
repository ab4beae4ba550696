/*
 * Starts the item animation for a long-pressed grid cell with false as the flag; returning true
 * consumes the long press, so no item click follows.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;

class MovieLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainMovieActivity activity;

	MovieLongClickListener(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		activity.startItemAnimation(position, view, false);
		return true;
	}
}
