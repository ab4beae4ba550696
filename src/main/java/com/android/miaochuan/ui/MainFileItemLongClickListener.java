/*
 * Long-press handler that starts the activity's item animation for the pressed row and its view,
 * passing false as the last argument.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按操作监听类。
 */
class MainFileItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final MainFileActivity activity;

        MainFileItemLongClickListener(MainFileActivity activity) {
            this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
            activity.startItemAnimation(position, view, false);

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
