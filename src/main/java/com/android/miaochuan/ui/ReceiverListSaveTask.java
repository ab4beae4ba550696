package com.android.miaochuan.ui;

/**
 * Deletes the finished receiver files off the main thread, then resets the list through uiHandler.
 */
class ReceiverListSaveTask implements Runnable {
    final HistoryClearConfirmListener owner;

    ReceiverListSaveTask(HistoryClearConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.deleteFinishedFiles(owner.activity.receiverAdapter);
        owner.activity.uiHandler.post(new ReceiverListResetTask(this));
    }
}
