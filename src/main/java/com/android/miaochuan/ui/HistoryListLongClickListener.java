/*
 * Long-click handler for history list rows; it passes the row position and view to the activity
 * with false as the flag and consumes the event by returning true.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;

class HistoryListLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainHistoryActivity activity;

    HistoryListLongClickListener(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int index, long id) {
        activity.handleItemClick(index, view, false);
        return true;
    }
}
