/*
 * Receives an avatar bitmap loaded for a user id and sets it on the image view only while the
 * view's tag still equals that id and the bitmap is non-null; otherwise the view keeps its current
 * image.
 */
package com.android.miaochuan.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.miaochuan.ui.imageloader.BitmapCallback;

class ImageCallback implements BitmapCallback {

	final MessageAdapter adapter;
	private final ImageView imageView;

	ImageCallback(MessageAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String userId) {
		String tag = (String) imageView.getTag();
		// 图片为空的情况下，我们可以设置一个默认的图片。这里没有处理这种情况
		adapter.logMessage(tag + "  == " + userId + "    "
				+ bitmap);
		if (tag.equals(userId) && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
