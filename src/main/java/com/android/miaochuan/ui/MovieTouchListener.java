/*
 * Passes each touch to animLayout while one is set, and returns false so the touched view still
 * handles the event.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

class MovieTouchListener implements android.view.View.OnTouchListener {
	final MainMovieActivity activity;

	MovieTouchListener(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.animLayout != null) {
			activity.animLayout.forwardTouch(event);
		}
		return false;
	}
}
