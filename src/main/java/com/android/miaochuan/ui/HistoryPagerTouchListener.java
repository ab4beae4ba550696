/*
 * Mirrors touches on the history pager into the static animation layout, if one is set, and
 * returns false so the pager keeps handling the gesture itself.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

class HistoryPagerTouchListener implements View.OnTouchListener {
    final MainHistoryActivity activity;

    HistoryPagerTouchListener(MainHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (MainHistoryActivity.animLayout != null) {
            MainHistoryActivity.animLayout.forwardTouch(motionEvent);
        }
        return false;
    }
}
