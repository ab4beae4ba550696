/*
 * Long-click handler that shows its stored text as a tip and returns false, so the long click is
 * not consumed and other handling still runs.
 */
package com.android.miaochuan.ui;

import android.view.View;

class ShowTextLongClickListener implements View.OnLongClickListener {

    final MuenActivity activity;

    private final String text;

    ShowTextLongClickListener(MuenActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showTip(text);
        return false;
    }
}
