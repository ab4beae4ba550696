package com.android.miaochuan.ui;

/**
 * Runs on imageHandler and shows one message as a toast.
 */
class ImageSendToastTask implements Runnable {
	final ImageSendCallback callback;
	private final String mes;

	ImageSendToastTask(ImageSendCallback callback, String mes) {
		this.callback = callback;
		this.mes = mes;
	}

	/**
	 * The message is fixed at construction; a null message is passed to showToast as it is.
	 */
	@Override
	public void run() {
		this.callback.activity.showToast(this.mes);
	}
}
