/*
 * Runnable that shows the captured transfer message as a toast through the activity, carrying the
 * text from the listener's callback to uiHandler.
 */
package com.android.miaochuan.ui;

class TransferMessageRunnable implements Runnable {
    final TransferStateListener owner;
    private final String message;

    TransferMessageRunnable(TransferStateListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.activity.showToast(message);
    }
}
