/*
 * Closes the custom dialog passed at construction on any click of the view it is attached to, and
 * does nothing else.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class DialogCloseClickListener implements View.OnClickListener {
    final MainHistoryActivity activity;
    private final CustomDialog dialog;

    DialogCloseClickListener(MainHistoryActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
