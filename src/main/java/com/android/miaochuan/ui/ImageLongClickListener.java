/*
 * A long press on a grid image starts the item animation with false as its flag, while the popup's
 * send entry passes true; returning true marks the long press as handled.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class ImageLongClickListener implements OnItemLongClickListener
{
	final MainImageActivity activity;
	ImageLongClickListener(MainImageActivity m)
	{
		this.activity = m;
	}
	@Override
	public boolean onItemLongClick(AdapterView av, View view, int pos, long id)
	{
		this.activity.startItemAnimation(pos, view, false);
		return true;
	}
}
