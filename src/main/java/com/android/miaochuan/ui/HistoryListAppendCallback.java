/*
 * Receives a longer result for one list after a load-more request, adds it to the existing
 * adapter, then removes that list's load-more footer.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.ui.hotspot.ListResultCallback;

import java.util.List;

class HistoryListAppendCallback implements ListResultCallback {
    final MainHistoryActivity activity;

    HistoryListAppendCallback(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(List list, int tab) {
        // Here 0 is the receiver list, 1 the sender list and 2 the combined list.
        switch (tab) {
            case 0:
                if (list != null && list.size() > 0 && activity.receiverAdapter != null) {
                    // The first 10 rows are already shown, so only entries from index 10 on are
                    // appended; a list of 25 adds 15 rows, and a list of 10 or fewer adds none.
                    if (list.size() > 10) {
                        for (int i = 10; i < list.size(); ++i) {
                            activity.receiverAdapter.add((HistoryBean) list.get(i));
                        }
                    }
                    // The footer is removed whenever a non-empty result arrives and an adapter
                    // exists, even when no rows were appended.
                    activity.receiverList.removeFooterView(activity.loadReceiverButton);
                }
                break;
            case 1:
                if (list != null && list.size() > 0 && activity.senderAdapter != null) {
                    if (list.size() > 10) {
                        for (int i = 10; i < list.size(); ++i) {
                            activity.senderAdapter.add((HistoryBean) list.get(i));
                        }
                    }
                    activity.senderList.removeFooterView(activity.loadSenderButton);
                }
                break;
            case 2:
                if (list != null && list.size() > 0 && activity.allAdapter != null) {
                    // The combined list is replaced whole, and only when the result holds more
                    // rows than the adapter already has.
                    if (list.size() > activity.allAdapter.getCount()) {
                        activity.allAdapter.clear();
                        for (int i = 0; i < list.size(); ++i) {
                            activity.allAdapter.add((HistoryBean) list.get(i));
                        }
                    }
                    activity.allList.removeFooterView(activity.loadAllButton);
                }
                break;
            default:
                break;
        }
    }
}
