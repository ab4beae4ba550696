package com.android.miaochuan.ui;

/**
 * Clears the sender adapter, then resets it through uiHandler.
 */
class SenderListSaveTask implements Runnable {
    final TransferStartClickListener owner;

    SenderListSaveTask(TransferStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearAdapterItems(owner.activity.senderAdapter);
        owner.activity.uiHandler.post(new SenderListResetTask(this));
    }
}
