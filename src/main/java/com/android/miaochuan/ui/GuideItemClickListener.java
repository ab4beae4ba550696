/*
 * Ends the guide screen with RESULT_OK and an empty intent only when the last image is tapped;
 * taps on earlier images do nothing.
 */
package com.android.miaochuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 图像点击事件
 */
class GuideItemClickListener implements AdapterView.OnItemClickListener {

	final GuideActivity activity;

	GuideItemClickListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index, long id) {
		// Example: with 4 images, only index 3 finishes the activity.
		if (index == activity.galleryAdapter.getCount() - 1) {
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

}
