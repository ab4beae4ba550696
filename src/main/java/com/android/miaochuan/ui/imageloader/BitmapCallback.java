package com.android.miaochuan.ui.imageloader;

import android.graphics.Bitmap;

/**
 * 图片异步加载完成回调，在主线程调用
 */
public interface BitmapCallback {
	/**
	 * @param bitmap 加载的图片，失败时为null
	 * @param key 请求时的图片标识
	 */
	void onBitmapLoaded(Bitmap bitmap, String key);
}
