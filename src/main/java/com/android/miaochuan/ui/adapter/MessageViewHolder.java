/*
 * Holds one chat row's looked-up views so that MessageAdapter.getView avoids repeating
 * findViewById on recycled rows.
 */
package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MessageViewHolder {
	TextView timeText;
	TextView nameText;
	TextView contentText;
	ImageView leftAvatar;
	ImageView rightAvatar;
	/**
	 * 信息容器，用来修改背景resource
	 */
	LinearLayout bubble;

}
