/*
 * Click handler whose only action is dismissing the CustomDialog passed in, with the same body as
 * CancelClickListener.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

/**
 * 点击关闭弹窗
 * <p>
 */
class DismissClickListener implements View.OnClickListener {

    final MuenActivity activity;

    private final CustomDialog dialog;

    DismissClickListener(MuenActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
