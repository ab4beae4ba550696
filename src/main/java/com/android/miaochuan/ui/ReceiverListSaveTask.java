package com.android.miaochuan.ui;

/**
 * Clears the receiver adapter off the main thread, then resets it through handler4.
 */
class ReceiverListSaveTask implements Runnable {
    final TransferStartClickListener owner;

    ReceiverListSaveTask(TransferStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearAdapterItems(owner.activity.receiverAdapter);
        owner.activity.handler4.post(new ReceiverListResetTask(this));
    }
}
