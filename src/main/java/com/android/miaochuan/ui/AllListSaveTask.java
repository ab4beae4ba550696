package com.android.miaochuan.ui;

/**
 * Deletes the finished files of the combined list, then resets the lists through uiHandler.
 */
class AllListSaveTask implements Runnable {
    final HistoryClearConfirmListener owner;

    AllListSaveTask(HistoryClearConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.deleteFinishedFiles(owner.activity.allAdapter);
        owner.activity.uiHandler.post(new AllListResetTask(this));
    }
}
