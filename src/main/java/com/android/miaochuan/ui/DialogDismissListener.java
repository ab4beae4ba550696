/*
 * Dismisses a plain Dialog on click, so it works with any Dialog subclass rather than only the
 * custom dialog.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MainHistoryActivity activity;
    private final Dialog dialog;

    DialogDismissListener(MainHistoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
