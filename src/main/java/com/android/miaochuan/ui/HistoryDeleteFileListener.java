/*
 * Deletes a history record together with its file: the record leaves its store and the activity's
 * lists, the adapter drops the row, the file at the record's path is deleted and the dialog
 * closes.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.ui.view.CustomDialog;

import java.io.File;

class HistoryDeleteFileListener implements View.OnClickListener {
    final MainHistoryActivity activity;
    private final HistoryBean item;
    private final HistoryAdapter adapter;
    private final CustomDialog dialog;

    HistoryDeleteFileListener(MainHistoryActivity activity, HistoryBean item, HistoryAdapter adapter, CustomDialog dialog) {
        this.activity = activity;
        this.item = item;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Any exception is logged and skips the remaining steps, including the dismiss, so the
        // dialog stays open after a failure.
        try {
            if (activity.currentTab == 0) {
                activity.receiverStore.deleteById((int) item.getDbVo().getId());
                activity.removeFromLists(item, activity.currentTab);
            } else if (activity.currentTab == 2) {
                activity.senderStore.deleteById((int) item.getDbVo().getId());
                activity.removeFromLists(item, activity.currentTab);
            } else if (activity.currentTab == 1) {
                // Index 0 marks a received item on the combined tab; any other value goes to the
                // sender store.
                if (item.getIndex() == 0) {
                    activity.receiverStore.deleteById((int) item.getDbVo().getId());
                } else {
                    activity.senderStore.deleteById((int) item.getDbVo().getId());
                }
                activity.removeFromLists(item, activity.currentTab);
            }
            adapter.remove(item);
            adapter.notifyDataSetChanged();
            File f = new File(item.getDbVo().getPath());
            // File.delete returns false rather than throwing when the file is absent, so a missing
            // file still lets the dialog close.
            f.delete();
            dialog.dismiss();
        } catch (Exception e) {
            activity.logError(e);
        }
    }
}
