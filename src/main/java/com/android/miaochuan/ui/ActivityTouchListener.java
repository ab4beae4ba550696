/*
 * Touch listener for the main app screen that forwards every touch event to the shared static
 * animation layout when one exists, and never consumes the event.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件
 */
class ActivityTouchListener implements View.OnTouchListener {

	final MainAppActivity activity;

	ActivityTouchListener(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MainAppActivity.animLayout != null) {
			MainAppActivity.animLayout.forwardTouch(event);
		}
		// Returning false leaves the event unconsumed, so the touched view still gets its normal
		// touch handling.
		return false;
	}

}
