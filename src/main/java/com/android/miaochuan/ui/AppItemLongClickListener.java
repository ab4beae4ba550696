/*
 * Long-pressing an app grid item starts the activity's item animation with false as the third
 * argument and consumes the event.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * AppItem长点击监听器
 */
class AppItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MainAppActivity activity;

	AppItemLongClickListener(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
		activity.startItemAnimation(position, view, false);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
