/*
 * Posted through uiHandler once sender files are deleted; clearing the adapter and loading flag
 * lets the load call rebuild the sender list.
 */
package com.android.miaochuan.ui;

class SenderListResetTask implements Runnable {
    final SenderListSaveTask owner;

    SenderListResetTask(SenderListSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.senderAdapter = null;
        owner.owner.activity.senderLoading = false;
        owner.owner.activity.loadSenderData();
    }
}
