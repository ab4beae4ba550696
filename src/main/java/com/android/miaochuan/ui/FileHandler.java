/*
 * Handler bound to the looper passed in; it keeps the file activity and leaves message handling to
 * the base class, so queued messages get only default handling.
 */
package com.android.miaochuan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FileHandler extends Handler {
    final MainFileActivity activity;

    public FileHandler(MainFileActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
