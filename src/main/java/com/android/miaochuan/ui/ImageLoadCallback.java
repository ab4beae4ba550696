/*
 * Receives the loaded image list and switches the screen between the grid and the empty view. A
 * non-empty list becomes the activity's images, gets a new PictureAdapter and shows the count. A
 * null or empty list sets images to null and clears the count text.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.adapter.PictureAdapter;
import com.android.miaochuan.ui.hotspot.ImageListCallback;

import java.util.List;

class ImageLoadCallback implements ImageListCallback
{
	final MainImageActivity activity;
	ImageLoadCallback(MainImageActivity m)
	{
		this.activity = m;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void deliver(List data)
	{
		if (data != null && data.size() > 0)
		{
			this.activity.emptyText.setText("共有" + data.size() + "张图片");
			this.activity.images = data;
			// A fresh adapter is built on every delivery and replaces the previous one on the
			// grid.
			this.activity.adapter = new PictureAdapter(this.activity,data);
			activity.gridView.setAdapter(this.activity.adapter);
			this.activity.gridView.setVisibility(View.VISIBLE);
			this.activity.emptyView.setVisibility(View.GONE);
			this.activity.loading.setVisibility(View.GONE);
		} else
		{
			this.activity.images = null;
			this.activity.loading.setVisibility(View.GONE);
			this.activity.emptyText.setText("");
			this.activity.gridView.setVisibility(View.GONE);
			this.activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
