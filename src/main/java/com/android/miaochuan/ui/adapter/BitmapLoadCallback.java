/*
 * Applies a device logo bitmap to a friend row when loading ends, but only if the row's image tag
 * still matches the loaded path.
 */
package com.android.miaochuan.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.miaochuan.listener.ConnFriendsBean;
import com.android.miaochuan.ui.imageloader.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback {
	final ImageListAdapter adapter;
	private final ImageView imageView;
	private final ConnFriendsBean item;

	BitmapLoadCallback(ImageListAdapter adapter, ImageView imageView, ConnFriendsBean item) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onBitmapLoaded(Bitmap bm, String path) {
		if (((String) imageView.getTag()).equals(path) && bm != null) {
			imageView.setImageBitmap(bm);
		}else if(bm == null){
			item.setLoadLogo(false);
		}

	}
}
