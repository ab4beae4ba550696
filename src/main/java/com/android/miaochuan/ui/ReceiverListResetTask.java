/*
 * Posted through uiHandler after receiver files are deleted, it drops the adapter and loading flag
 * so the load call rebuilds the receiver list.
 */
package com.android.miaochuan.ui;

class ReceiverListResetTask implements Runnable {
    final ReceiverListSaveTask owner;

    ReceiverListResetTask(ReceiverListSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.receiverAdapter = null;
        owner.owner.activity.receiverLoading = false;
        owner.owner.activity.loadReceiverData();
    }
}
