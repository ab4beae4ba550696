/*
 * Handler bound to the Looper passed in and holding a MainAppActivity reference; it adds no
 * handling beyond the base Handler.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainAppHandler extends Handler {

	final MainAppActivity mainActivity;

	public MainAppHandler(MainAppActivity activity, Looper loop) {
		super(loop);
		mainActivity = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

	}

}
