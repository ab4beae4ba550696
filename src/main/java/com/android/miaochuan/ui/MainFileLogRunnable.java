/*
 * Runnable that, when run, shows its stored message as a toast on the MainFileActivity reached
 * through MainFileWifiCallback.
 */
package com.android.miaochuan.ui;

class MainFileLogRunnable implements Runnable {
	final MainFileWifiCallback callback;
    private final String message;

	MainFileLogRunnable(MainFileWifiCallback callback, String message) {
		this.callback = callback;
        this.message = message;
	}

    @Override
    public void run() {

		callback.activity.showToast(message);
	}
}
