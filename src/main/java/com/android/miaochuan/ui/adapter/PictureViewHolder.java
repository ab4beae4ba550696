package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;

/**
 * Holds the row's image view, stored as the row tag by PictureAdapter.
 */
class PictureViewHolder {
	/**图片**/
	 ImageView imageView;
}
