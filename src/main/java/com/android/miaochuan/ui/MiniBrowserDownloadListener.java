package com.android.miaochuan.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download started in the page is handed to the system: the link is opened with ACTION_VIEW.
 */
class MiniBrowserDownloadListener implements DownloadListener {
	final MiniBrowserActivity activity;

	MiniBrowserDownloadListener(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		activity.logMessage("下载文件: " + url);
		// With no app to handle the link, startActivity can throw. The error is only logged and
		// the download is dropped.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.logError(e);
		}
	}
}
