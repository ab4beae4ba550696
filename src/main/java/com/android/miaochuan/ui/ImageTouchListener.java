/*
 * Forwards every touch on the view to the shared static animLayout when one exists, and returns
 * false so the touch is not consumed and the view still handles it.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ImageTouchListener implements OnTouchListener
{
	
	final MainImageActivity activity;
	ImageTouchListener(MainImageActivity m)
	{
		this.activity = m;
	}
	@Override
	public boolean onTouch(View v, MotionEvent me)
	{
		if (MainImageActivity.animLayout != null)
		{
			MainImageActivity.animLayout.forwardTouch(me);
		}
		return false;
	}
}
