/*
 * Builds the first page of a history list once its load completes: it hides the loading view,
 * wraps a non-empty result in a new HistoryAdapter for that tab and attaches it, and clears the
 * list's adapter when the result is empty or null. The load-more footer appears only when the page
 * came back full.
 */
package com.android.miaochuan.ui;

import android.view.View;

import java.util.List;

import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.ui.hotspot.ListResultCallback;

class HistoryListCallback implements ListResultCallback {
    final MainHistoryActivity activity;

    HistoryListCallback(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(List list, int tab) {
        activity.loading.setVisibility(View.GONE);
        switch (tab) {
            // Tab 0 receiver list: a full first page of 10 rows adds a load-more footer.
            case 0:
                if (list != null && list.size() > 0) {
                    // The new adapter replaces any earlier one, and the tab value is passed
                    // through to it.
                    activity.receiverAdapter = new HistoryAdapter(activity, list, tab);
                    if (list.size() >= 10) {
                        // The footer is added before setAdapter, as older ListView versions
                        // require footers to be added before an adapter is set.
                        activity.receiverList.addFooterView(activity.loadReceiverButton);
                    }
                    // With notify-on-change on, later add and remove calls on the adapter refresh
                    // the list themselves.
                    activity.receiverAdapter.setNotifyOnChange(true);
                    activity.receiverList.setAdapter(activity.receiverAdapter);
                } else if (activity.receiverList != null) {
                    activity.receiverList.setAdapter(null);
                }
                break;
            case 1:
                if (list != null && list.size() > 0) {
                    activity.senderAdapter = new HistoryAdapter(activity, list, tab);
                    if (list.size() >= 10) {
                        activity.senderList.addFooterView(activity.loadSenderButton);
                    }
                    activity.senderAdapter.setNotifyOnChange(true);
                    activity.senderList.setAdapter(activity.senderAdapter);
                } else if (activity.senderList != null) {
                    activity.senderList.setAdapter(null);
                }
                break;
            // Tab 2 merges two pages of 10, so it needs 20 rows before adding its footer.
            case 2:
                if (list != null && list.size() > 0) {
                    activity.allAdapter = new HistoryAdapter(activity, list, tab);
                    // A result of 15 rows leaves the combined list without a footer, while 20 or
                    // more adds it.
                    if (list.size() >= 20) {
                        activity.allList.addFooterView(activity.loadAllButton);
                    }
                    activity.allAdapter.setNotifyOnChange(true);
                    activity.allList.setAdapter(activity.allAdapter);
                } else if (activity.allList != null) {
                    activity.allList.setAdapter(null);
                }
                break;
            default:
                break;
        }
    }
}
