/*
 * Mirrors page load progress in MiniBrowserActivity: below 100 the progress bar is shown with the
 * value, and at 100 it hides and the refresh button gets the refresh icon and the tag "refresh".
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.miaochuan.R;

class MiniBrowserChromeClient extends WebChromeClient {
	final MiniBrowserActivity activity;

	MiniBrowserChromeClient(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshButton.setImageResource(R.drawable.icon_refresh);
			activity.refreshButton.setTag("refresh");
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
