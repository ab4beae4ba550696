/*
 * Runnable that, when run, shows its stored message as a toast on the MainAppActivity reached
 * through MainAppWifiCallback.
 */
package com.android.miaochuan.ui;

class MainAppLogRunnable implements Runnable {
	final MainAppWifiCallback callback;
    private final String message;

	MainAppLogRunnable(MainAppWifiCallback callback, String message) {
		this.callback = callback;
        this.message = message;
	}

    @Override
    public void run() {

		callback.mainActivity.showToast(message);
	}
}
