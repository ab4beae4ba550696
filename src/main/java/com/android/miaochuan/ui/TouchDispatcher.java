/*
 * Touch listener that forwards each event to the static animLayout of each of five Main*Activity
 * classes, skipping the null ones. It returns MuenActivity.isAnimating, so touches are consumed
 * only while that flag is true.
 */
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
        // Every non-null layout gets the same event, and no forward can stop the later ones.
        if (MainAppActivity.animLayout != null) {
            MainAppActivity.animLayout.forwardTouch(evt);
        }
        if (MainMovieActivity.animLayout != null) {
            MainMovieActivity.animLayout.forwardTouch(evt);
        }
        if (MainImageActivity.animLayout != null) {
            MainImageActivity.animLayout.forwardTouch(evt);
        }
        if (MainFileActivity.animLayout != null) {
            MainFileActivity.animLayout.forwardTouch(evt);
        }
        if (MainHistoryActivity.animLayout != null) {
            MainHistoryActivity.animLayout.forwardTouch(evt);
        }
        return MuenActivity.isAnimating;
    }

}
