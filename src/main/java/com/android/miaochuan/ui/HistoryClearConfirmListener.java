/*
 * Confirms clearing finished history for the current tab. Store rows matching
 * file_transfer_state=1 are deleted on the calling thread, and when the relevant list shows rows a
 * save task thread deletes their files and then posts a list reset through uiHandler; the dialog
 * is dismissed after whichever tab branch ran.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class HistoryClearConfirmListener implements View.OnClickListener {
    final MainHistoryActivity activity;
    private final CustomDialog dialog;

    HistoryClearConfirmListener(MainHistoryActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Tab 0 is the receiver list, tab 2 the sender list, and tab 1 the combined list, which
        // clears both stores.
        if (activity.currentTab == 0) {
            activity.receiverStore.delete("file_transfer_state=1");
            if (activity.receiverAdapter != null && activity.receiverAdapter.getCount() > 0) {
                ReceiverListSaveTask task = new ReceiverListSaveTask(this);
                new Thread(task).start();
            }
        } else if (activity.currentTab == 2) {
            activity.senderStore.delete("file_transfer_state=1");
            if (activity.senderAdapter != null && activity.senderAdapter.getCount() > 0) {
                SenderListSaveTask task = new SenderListSaveTask(this);
                new Thread(task).start();
            }
        } else if (activity.currentTab == 1) {
            // Set when any of the three lists has rows, so a single background task covers the
            // combined case.
            boolean hasAll = false;

            activity.receiverStore.delete("file_transfer_state=1");
            if (activity.receiverAdapter != null && activity.receiverAdapter.getCount() > 0) {
                hasAll = true;
            }
            activity.senderStore.delete("file_transfer_state=1");
            if (activity.senderAdapter != null && activity.senderAdapter.getCount() > 0) {
                hasAll = true;
            }
            if (activity.allAdapter != null && activity.allAdapter.getCount() > 0) {
                hasAll = true;
            }
            if (hasAll) {
                AllListSaveTask task = new AllListSaveTask(this);
                new Thread(task).start();
            }
        }

        dialog.dismiss();
    }
}
