package com.android.miaochuan.ui;

/**
 * Clears the combined adapter, then resets the lists through handler4.
 */
class AllListSaveTask implements Runnable {
    final TransferStartClickListener owner;

    AllListSaveTask(TransferStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearAdapterItems(owner.activity.allAdapter);
        owner.activity.handler4.post(new AllListResetTask(this));
    }
}
