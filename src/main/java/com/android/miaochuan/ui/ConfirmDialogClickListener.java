/*
 * Exit confirmation handler: on click it sends UI message 0, stops the services, asks the activity
 * to exit and only then dismisses the dialog.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

/**
 * 点击退出主界面
 * <p>
 */
class ConfirmDialogClickListener implements View.OnClickListener {

    final MuenActivity activity;

    private final CustomDialog dialog;

    ConfirmDialogClickListener(MuenActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.sendUiMessage(0, null);
        activity.stopServices();
        activity.exitApp();
        dialog.dismiss();
    }
}
