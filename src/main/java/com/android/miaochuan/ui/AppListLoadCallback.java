/*
 * Receives the loaded app list and its byte map, then either builds a new ImageItemAdapter and
 * sets the app-count title, or clears the grid when the list is null or empty. Both paths hide the
 * loading view afterwards.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.adapter.ImageItemAdapter;
import com.android.miaochuan.ui.hotspot.AppListCallback;

import java.util.List;
import java.util.Map;

/**
 * 应用列表载入回调
 */
class AppListLoadCallback implements AppListCallback {

	final MainAppActivity activity;

	AppListLoadCallback(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	@Override
	public void deliver(List list, Map byteMap) {

		if (list != null && list.size() > 0) {
			activity.titleView.setText("共有" + list.size() + "款应用");
			activity.adapter = new ImageItemAdapter(activity, list, byteMap);
			activity.gridView.setAdapter(activity.adapter);
		} else {
			// On a null or empty list the title keeps its previous text; only the adapter is
			// removed.
			activity.gridView.setAdapter(null);
		}
		activity.loadingActionView.setVisibility(View.GONE);
		activity.logMessage("**** 烧苗结束 ******");
	}

}
