/*
 * Sets a loaded image thumbnail on a file row if the row still shows the same path.
 */
package com.android.miaochuan.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.miaochuan.ui.imageloader.BitmapCallback;

class IconBitmapCallback implements BitmapCallback {
	final FileListAdapter adapter;
	private final ImageView imageView;

	IconBitmapCallback(FileListAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bm, String path) {
		String tag = (String) imageView.getTag();
		if (bm != null) {
			if (tag.equals(path)) {
				imageView.setImageBitmap(bm);
				// The "1" tag matches FileListAdapter's placeholder value, so no later callback
				// for this path redraws the view.
				imageView.setTag("1");
			}
		}
	}

}
