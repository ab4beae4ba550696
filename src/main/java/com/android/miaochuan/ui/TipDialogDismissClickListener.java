/*
 * Click handler that dismisses the activity's shared tipDialog field rather than a dialog passed
 * in.
 */
package com.android.miaochuan.ui;

import android.view.View;

class TipDialogDismissClickListener implements View.OnClickListener {

    final MuenActivity activity;

    TipDialogDismissClickListener(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
