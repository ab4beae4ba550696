/*
 * Handler bound to the looper passed in, so runnables posted through it run on that looper's
 * thread; messages get only Handler's own handling.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MovieHandler extends Handler {
	final MainMovieActivity activity;

	public MovieHandler(MainMovieActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
