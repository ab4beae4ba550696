package com.android.miaochuan.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MiniBrowserWebViewClient extends WebViewClient {
	final MiniBrowserActivity activity;

	MiniBrowserWebViewClient(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * Network images stay blocked from here until onPageFinished unblocks them. The page is loaded
	 * here, so true tells the WebView not to load it again.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.setProgressBarIndeterminateVisibility(true);
		activity.webSettings.setBlockNetworkImage(true);
		activity.loadPage(view, url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.setProgressBarIndeterminateVisibility(true);
		activity.updateNavButtons();
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Nav buttons are updated before images are unblocked and before the indeterminate spinner
	 * stops.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.updateNavButtons();
		activity.webSettings.setBlockNetworkImage(false);
		activity.setProgressBarIndeterminateVisibility(false);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Any load error swaps in the error page bundled in the app's assets.
		activity.loadPage(view, "file:///android_asset/error.html");
	}
}
