/*
 * Dialog button handler that sets the task's inBackground flag and shows the download notification
 * at once. After that, each progress callback refreshes that notification.
 */
package com.pelvodex.dwon.task;

import android.content.DialogInterface;

class RunInBackgroundClickListener implements DialogInterface.OnClickListener {
    final DownloadTask owner;

    RunInBackgroundClickListener(DownloadTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.inBackground = true;
        owner.showDownloadNotification(owner.currentInfo);
    }
}
