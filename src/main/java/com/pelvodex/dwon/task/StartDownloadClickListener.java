package com.pelvodex.dwon.task;

import android.content.DialogInterface;

class StartDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadTask owner;

    StartDownloadClickListener(DownloadTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.paused = true;
        owner.showDownloadNotification(owner.currentInfo);
    }
}
