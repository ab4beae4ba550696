/*
 * Posted through uiHandler after the combined-list file deletion, and rebuilds each of the three
 * history lists that currently shows rows.
 */
package com.android.miaochuan.ui;

class AllListResetTask implements Runnable {
    final AllListSaveTask owner;

    AllListResetTask(AllListSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A list is reset only when its adapter holds rows; dropping the adapter and lowering its
        // loading flag first lets the load call start a fresh query.
        if (owner.owner.activity.receiverAdapter != null && owner.owner.activity.receiverAdapter.getCount() > 0) {
            owner.owner.activity.receiverAdapter = null;
            owner.owner.activity.receiverLoading = false;
            owner.owner.activity.loadReceiverData();
        }

        if (owner.owner.activity.senderAdapter != null && owner.owner.activity.senderAdapter.getCount() > 0) {
            owner.owner.activity.senderAdapter = null;
            owner.owner.activity.senderLoading = false;
            owner.owner.activity.loadSenderData();
        }

        if (owner.owner.activity.allAdapter != null && owner.owner.activity.allAdapter.getCount() > 0) {
            owner.owner.activity.allAdapter = null;
            owner.owner.activity.allLoading = false;
            owner.owner.activity.loadAllData();
        }
    }
}
