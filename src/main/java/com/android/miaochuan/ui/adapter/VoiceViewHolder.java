package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one media row, kept in the row tag by VoiceAdapter.
 */
class VoiceViewHolder {
	/**图片**/
	ImageView imageView;
	/***时间长度**/
	TextView durationText;
	/**名称**/
	TextView titleText;
	/**日期**/
	TextView dateText;
}
