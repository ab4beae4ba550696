/*
 * Acts only when a download completes: it broadcasts "mmy_mc_receiver_change" with type 2 and the
 * finished DownloadBean as extras. The start, progress, error, cancel and close callbacks do
 * nothing.
 */
package com.android.miaochuan.ui;

import android.content.Intent;

import com.pelvodex.dwon.task.DownloadCallback;
import com.pelvodex.dwon.model.DownloadBean;

class MuenDownloadListener implements DownloadCallback {
	final MuenActivity activity;

	MuenDownloadListener(MuenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onProgress(DownloadBean model) {
	}

	@Override
	public void onError(DownloadBean model, Throwable e) {
	}

	@Override
	public void onStart(DownloadBean model) {
	}

	@Override
	public void onComplete(DownloadBean model) {
		Intent intent = new Intent("mmy_mc_receiver_change");
		intent.putExtra("type", 2);
		intent.putExtra("bean", model);
		activity.sendBroadcast(intent);
	}

	@Override
	public void onCancel(DownloadBean model) {
	}

	@Override
	public void onClose(DownloadBean model) {
	}
}
