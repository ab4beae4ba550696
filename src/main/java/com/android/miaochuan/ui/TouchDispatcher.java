package com.android.miaochuan.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchDispatcher implements View.OnTouchListener {

    final MuenActivity activity;

    TouchDispatcher(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        // Every touch is forwarded to each non-null static animLayout. A screen that has not set
        // its layout is skipped.
        if (MainAppActivity.animLayout != null) {
            MainAppActivity.animLayout.handleTouch(evt);
        }
        if (MainMovieActivity.animLayout != null) {
            MainMovieActivity.animLayout.handleTouch(evt);
        }
        if (MainImageActivity.animLayout != null) {
            MainImageActivity.animLayout.handleTouch(evt);
        }
        if (MainFileActivity.animLayout != null) {
            MainFileActivity.animLayout.handleTouch(evt);
        }
        if (MainHistoryActivity.animLayout != null) {
            MainHistoryActivity.animLayout.handleTouch(evt);
        }
        // The return value comes from the shared flag rather than from the forwarded handlers.
        return MuenActivity.touchConsumed;
    }

}
