/*
 * Handler bound to the given Looper that adds no message handling of its own; it only serves as a
 * target for posted runnables.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageHandler extends Handler
{

	@SuppressWarnings("unused")
	final MainImageActivity activity;

	public ImageHandler(MainImageActivity a, Looper main)
	{
		super(main);
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
	}

}
