/*
 * Handler that runs on the Looper passed in and keeps a reference to the connection activity;
 * handleMessage hands every message to the base Handler without acting on it.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 接受消息
 */
class ActivityHandler extends Handler {

	final ConnectionFriendsActivity activity;

	public ActivityHandler(ConnectionFriendsActivity connectionFriendsActivity, Looper looper) {
		// Messages posted to this handler are dispatched on the thread that owns this looper.
		super(looper);
		activity = connectionFriendsActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
