/*
 * Carries out window changes for MCView on the looper of the thread that created the view: 0 moves
 * the overlay window, 1 and 2 detach and reattach the view at 1.5 times the bitmap size, and 3
 * plays a short vibration.
 */
package com.android.miaochuan.ui.anim;

import android.os.Handler;
import android.os.Message;

class MCHandler extends Handler {
	final MCView view;

	MCHandler(MCView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			view.layout.setWindowsPosition(message.getData().getInt("currentX"),
					message.getData().getInt("currentY"));
			break;
		case 1:
			view.layout.removeAllViews();
			break;
		case 2:
			view.layout.addView(view,
					(int) (view.bitmap.getWidth() * 1.5f), (int) (view.bitmap.getHeight() * 1.5f));
			break;
		case 3:
			view.vibrator.vibrate(new long[] { 0, 30, 20, 20 }, -1);
			break;
		default:
			break;
		}
	}
}
