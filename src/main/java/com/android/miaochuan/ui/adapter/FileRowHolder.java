/*
 * Caches the four views of one file row so rebinding skips findViewById.
 */
package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FileRowHolder {
	/**
	 * 类型图标.
	 */
	ImageView iconView;

	/**
	 * 标题.
	 */
	TextView titleView;

	TextView pathView;

	TextView dateView;
}
