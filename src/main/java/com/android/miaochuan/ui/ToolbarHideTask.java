/*
 * Hides only the browser's top bar when run; the bottom bar is left as it is.
 */
package com.android.miaochuan.ui;

import android.view.View;

class ToolbarHideTask implements Runnable {
	final MiniBrowserActivity activity;

	ToolbarHideTask(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.topBar.setVisibility(View.GONE);
	}
}
