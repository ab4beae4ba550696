/*
 * Caches the icon and title views of one path row.
 */
package com.android.miaochuan.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TitleRowHolder {
	ImageView iconView = null;
	TextView titleView = null;
}
