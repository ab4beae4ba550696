/*
 * Click handler that only dismisses the CustomDialog it was built with; the stored activity is
 * kept but never read in onClick.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

/**
 * 点击关闭弹窗
 * <p>
 */
class CancelClickListener implements View.OnClickListener {

    final MuenActivity activity;

    private final CustomDialog dialog;

    CancelClickListener(MuenActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
