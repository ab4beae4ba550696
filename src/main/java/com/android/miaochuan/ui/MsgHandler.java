/*
 * The implicit super() binds it to the creating thread's looper.
 */
package com.android.miaochuan.ui;

import android.os.Handler;

class MsgHandler extends Handler {
	final MsgExActivity activity;

	MsgHandler(MsgExActivity activity) {
		this.activity = activity;
	}
}
