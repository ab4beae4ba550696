/*
 * Passes a long press on a history item, with its position and view, to the activity's click
 * handler and returns true to mark the event handled.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainHistoryActivity activity;

    HistoryItemLongClickListener(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int index, long id) {
        activity.handleItemClick(index, view, false);
        return true;
    }
}
