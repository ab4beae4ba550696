/*
 * Signals the gallery when a large image finishes loading, so that getView runs again for the
 * loaded path.
 */
package com.android.miaochuan.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.imageloader.BitmapCallback;

class GalleryImageCallback implements BitmapCallback {
	final GalleryAdapter adapter;
	private final ImageView imageView;

	GalleryImageCallback(GalleryAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap imageDrawable, String path) {
		if (imageDrawable != null) {
			adapter.log("图片 imageDrawable.getWidth() " + imageDrawable.getWidth() + "   imageDrawable.getHeight() "
					+ imageDrawable.getHeight());
			// Only a view still tagged with the loaded path resets to the placeholder and triggers
			// the rebind; a reused view is left alone.
			if (((String) imageView.getTag()).equals(path)) {
				imageView.setImageResource(R.drawable.no_pic);
				adapter.notifyDataSetChanged();
			}
		}

	}

}
