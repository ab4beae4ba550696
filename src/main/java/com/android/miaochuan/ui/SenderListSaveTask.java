package com.android.miaochuan.ui;

/**
 * Deletes the finished sender files, then resets the list through uiHandler.
 */
class SenderListSaveTask implements Runnable {
    final TransferStartClickListener owner;

    SenderListSaveTask(TransferStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.deleteFinishedFiles(owner.activity.senderAdapter);
        owner.activity.uiHandler.post(new SenderListResetTask(this));
    }
}
