/*
 * Public handler on a given looper that holds the history activity; handleMessage defers entirely
 * to Handler, so messages sent to it have no custom effect.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HistoryHandler extends Handler {
    final MainHistoryActivity activity;

    public HistoryHandler(MainHistoryActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
