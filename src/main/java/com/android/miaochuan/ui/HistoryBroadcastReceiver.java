/*
 * Reacts to history broadcasts: per-list change intents go to the activity, a clear request
 * rebuilds the receiver or sender list, and a tab request moves the pager.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HistoryBroadcastReceiver extends BroadcastReceiver {
    final MainHistoryActivity activity;

    HistoryBroadcastReceiver(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("mmy_mc_receiver_change")) {
            activity.handleReceiverIntent(intent);
        } else if (action.equals("mmy_mc_sender_change")) {
            activity.handleSenderIntent(intent);
        } else if (action.equals("mmy_mc_all_list_change")) {
            // A missing extra reads as 0 and so resets the receiver list; 1 resets the sender
            // list, and any other value does nothing.
            int type = intent.getIntExtra("delete_all_type", 0);
            if (type == 0) {
                if (activity.receiverAdapter != null) {
                    // The old adapter is emptied and dropped and the loading flag lowered so the
                    // load call builds a new list; without an adapter only the flag and the load
                    // are needed.
                    activity.receiverAdapter.clear();
                    activity.receiverAdapter = null;
                    activity.receiverLoading = false;
                    activity.loadReceiverData();
                } else {
                    activity.receiverLoading = false;
                    activity.loadReceiverData();
                }
            } else if (1 == type) {
                if (activity.senderAdapter != null) {
                    activity.senderAdapter.clear();
                    activity.senderAdapter = null;
                    activity.senderLoading = false;
                    activity.loadSenderData();
                } else {
                    activity.senderLoading = false;
                    activity.loadSenderData();
                }
            }
        } else if (action.equals("mmy_history_tag_need_change")) {
            int tabIndex = intent.getIntExtra("select_position", 0);
            // The pager moves only when the requested index differs from the current tab, and
            // currentTab is updated to match it.
            if (activity.currentTab != tabIndex) {
                activity.pager.setCurrentItem(tabIndex);
                activity.currentTab = tabIndex;
            }
        }
    }
}
