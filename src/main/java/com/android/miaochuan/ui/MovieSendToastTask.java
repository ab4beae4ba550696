package com.android.miaochuan.ui;

/**
 * Carries one message to showToast on the thread of the handler it is posted to.
 */
class MovieSendToastTask implements Runnable {
	final MovieSendCallback callback;
	private final String message;

	MovieSendToastTask(MovieSendCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	/**
	 * Holds no state besides the message, so each toast needs its own task.
	 */
	@Override
	public void run() {
		callback.activity.showToast(message);
	}
}
