/*
 * Hides the browser toolbars on a touch if the top bar is not marked hidden or the bottom bar is
 * visible; returning false leaves the touch to the view.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

class MiniBrowserTouchListener implements View.OnTouchListener {
	final MiniBrowserActivity activity;

	MiniBrowserTouchListener(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!activity.toolbarHidden || activity.bottomBar.getVisibility() == View.VISIBLE) {
			activity.hideToolbars();
		}
		return false;
	}
}
