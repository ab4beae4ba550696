/*
 * Connection listener for the history screen that ignores connect and progress events, shows
 * transfer messages as toasts and writes errors to the activity's log.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.transfer.FileDataVo;

class TransferStateListener implements ConnectionListener {
    final MainHistoryActivity activity;

    TransferStateListener(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onProgress(FileDataVo vo, long sent, long total, long speed) {
    }

    @Override
    public void onMessage(FileDataVo vo, String message) {
        // The callback can arrive off the main thread, so the toast is posted through uiHandler.
        activity.uiHandler.post(new TransferMessageRunnable(this, message));
    }

    @Override
    public void onError(String message) {
        // Each error is framed by newlines and a rule of equals signs so it stands apart in the
        // log.
        activity.logMessage("\n==================\n" + message + "\n");
    }
}
