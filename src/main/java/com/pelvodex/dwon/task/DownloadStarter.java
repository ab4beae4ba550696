/*
 * Runnable that first shows the task's progress dialog. It then reports onStart for the task's
 * current bean to the external listener, if one is set, and to the built-in dialog listener when
 * notifications are enabled.
 */
package com.pelvodex.dwon.task;

class DownloadStarter implements Runnable {
    final DownloadTask owner;

    DownloadStarter(DownloadTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.showProgressDialog();
        if (owner.listener != null) {
            owner.listener.onStart(owner.currentInfo);
        }
        if (owner.notifyEnabled) {
            owner.defaultListener.onStart(owner.currentInfo);
        }
    }
}
