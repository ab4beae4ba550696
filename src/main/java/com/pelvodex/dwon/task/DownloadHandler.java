/*
 * Handler bound to a caller-supplied Looper that keeps a reference to its owning task. Messages it
 * receives get no handling beyond the base Handler's.
 */
package com.pelvodex.dwon.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DownloadHandler extends Handler {

    final DownloadTask owner;

    public DownloadHandler(DownloadTask task, Looper looper) {
        super(looper);
        owner = task;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
    }
}
