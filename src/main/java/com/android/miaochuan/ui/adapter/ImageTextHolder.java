/*
 * Caches the icon and text views of one app row for reuse.
 */
package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
	/**
	 * 序列图片.
	 */
	ImageView icon;

	/**
	 * 序列文字.
	 */
	TextView text;

}
