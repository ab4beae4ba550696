package com.android.miaochuan.ui;

/**
 * Clears the combined adapter, then resets the lists through uiHandler.
 */
class AllListSaveTask implements Runnable {
    final TransferStartClickListener owner;

    AllListSaveTask(TransferStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearAdapterItems(owner.activity.allAdapter);
        owner.activity.uiHandler.post(new AllListResetTask(this));
    }
}
