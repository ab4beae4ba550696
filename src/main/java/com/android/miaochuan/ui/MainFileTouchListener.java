/*
 * Touch listener that forwards each event to the static MainFileActivity.animLayout whenever that
 * field is set.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拖动手势操作监听类。
 */
class MainFileTouchListener implements View.OnTouchListener {

        final MainFileActivity activity;

        MainFileTouchListener(MainFileActivity activity) {
            this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
            if (MainFileActivity.animLayout != null) {
                MainFileActivity.animLayout.forwardTouch(event);
        }
        // Returning false leaves the event unconsumed, so the touched view still receives and
        // handles it normally.
        return false;
    }
}
