/*
 * Forwards each touch event to the static animation layout when that layout is present; returning
 * false leaves the touched view free to handle the event.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener {
    final MainHistoryActivity activity;

    HistoryTouchListener(MainHistoryActivity activity) {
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
