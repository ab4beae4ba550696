package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.transfer.FileDataVo;

/**
 * Only messages and errors are handled; the connect and progress callbacks do nothing.
 */
class ImageSendCallback implements ConnectionListener {
	final MainImageActivity activity;

	ImageSendCallback(MainImageActivity m) {
		this.activity = m;
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onProgress(FileDataVo vo, long transferred, long total,
			long rate) {

	}

	@Override
	public void onMessage(FileDataVo vo, String mes) {
		// Messages are shown as toasts through imageHandler, while errors are only logged between
		// separator lines.
		this.activity.imageHandler.post(new ImageSendToastTask(this, mes));
	}

	@Override
	public void onError(String mes) {
		this.activity
				.logMessage("\n==================\n" + mes + "\n");
	}
}
