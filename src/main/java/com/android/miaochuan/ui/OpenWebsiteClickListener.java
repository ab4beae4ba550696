/*
 * Click handler that dismisses its dialog and then hands a fixed address to the activity's
 * openUrl.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

/**
 * 点击关闭弹窗并打开网站
 * <p>
 */
class OpenWebsiteClickListener implements View.OnClickListener {

    final MuenActivity activity;

    private final CustomDialog dialog;

    OpenWebsiteClickListener(MuenActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Because the dismiss runs first, the dialog is already closed even if opening the page
        // throws.
        activity.openUrl("http://www.market.example");
    }
}
