package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.transfer.FileDataVo;

/**
 * onMessage posts through movieHandler, so showToast runs on that handler's thread. Errors go
 * straight to log, and progress and connect events are ignored.
 */
class MovieSendCallback implements ConnectionListener {
	final MainMovieActivity activity;

	MovieSendCallback(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(FileDataVo fileData, long transferred, long total, long speed) {
	}

	@Override
	public void onMessage(FileDataVo fileData, String message) {
		activity.movieHandler.post(new MovieSendToastTask(this, message));
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onError(String error) {
		activity.logMessage("\n==================\n" + error + "\n");
	}
}
