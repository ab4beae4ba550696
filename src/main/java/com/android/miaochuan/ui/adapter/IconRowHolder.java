/*
 * Holds the status icon, device type icon and name views of one friend row.
 */
package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class IconRowHolder {
	/**
	 * 状态图标.
	 */
	ImageView statusIcon;
	/**
	 * 类型图标.
	 */
	ImageView typeIcon;
	/**
	 * 名字.
	 */
	TextView nameText;
}
