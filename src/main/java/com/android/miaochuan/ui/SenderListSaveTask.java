package com.android.miaochuan.ui;

/**
 * Deletes the finished sender files, then resets the list through uiHandler.
 */
class SenderListSaveTask implements Runnable {
    final HistoryClearConfirmListener owner;

    SenderListSaveTask(HistoryClearConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.deleteFinishedFiles(owner.activity.senderAdapter);
        owner.activity.uiHandler.post(new SenderListResetTask(this));
    }
}
