package com.android.miaochuan.ui;

import android.view.View;

class DialogDismissClickListener2 implements View.OnClickListener {

    final MuenActivity activity;

    DialogDismissClickListener2(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the activity's shared tipDialog.
        activity.tipDialog.dismiss();
    }
}
