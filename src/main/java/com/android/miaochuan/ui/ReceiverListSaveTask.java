package com.android.miaochuan.ui;

/**
 * Clears the receiver adapter off the main thread, then resets it through uiHandler.
 */
class ReceiverListSaveTask implements Runnable {
    final TransferStartClickListener owner;

    ReceiverListSaveTask(TransferStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearAdapterItems(owner.activity.receiverAdapter);
        owner.activity.uiHandler.post(new ReceiverListResetTask(this));
    }
}
