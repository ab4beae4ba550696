/*
 * Dialog button handler that forwards every click to the owning task's cancelDownload, whatever
 * button or dialog is passed in.
 */
package com.pelvodex.dwon.task;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DownloadTask owner;

    CancelClickListener(DownloadTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelDownload();
    }
}
