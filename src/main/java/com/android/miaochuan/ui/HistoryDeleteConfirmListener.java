/*
 * Deletes one history record after confirmation: it removes the record from the matching store by
 * id, removes it from the activity's lists, then drops it from the given adapter and refreshes the
 * view.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.ui.view.CustomDialog;

class HistoryDeleteConfirmListener implements View.OnClickListener {
    final MainHistoryActivity activity;
    private final CustomDialog dialog;
    private final HistoryBean item;
    private final HistoryAdapter adapter;

    HistoryDeleteConfirmListener(MainHistoryActivity activity, CustomDialog dialog, HistoryBean item, HistoryAdapter adapter) {
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the deletion, so it is gone even when an exception is caught
        // and logged.
        dialog.dismiss();
        try {
            if (activity.currentTab == 0) {
                // The record's id is narrowed to int for the store call.
                activity.receiverStore.deleteById((int) item.getDbVo().getId());
                activity.removeFromLists(item, activity.currentTab);
            } else if (activity.currentTab == 2) {
                activity.senderStore.deleteById((int) item.getDbVo().getId());
                activity.removeFromLists(item, activity.currentTab);
            } else if (activity.currentTab == 1) {
                // On the combined tab the item's index tells which store owns it: 0 means the
                // receiver store, any other value the sender store.
                if (item.getIndex() == 0) {
                    activity.receiverStore.deleteById((int) item.getDbVo().getId());
                } else {
                    activity.senderStore.deleteById((int) item.getDbVo().getId());
                }
                activity.removeFromLists(item, activity.currentTab);
            }
            adapter.remove(item);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            activity.logError(e);
        }
    }
}
