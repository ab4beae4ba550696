/*
 * Click handler that asks PackageUtil to launch a fixed package name and then dismisses the
 * dialog.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.util.PackageUtil;

/**
 * 启动应用并关闭弹窗
 * <p>
 */
class OpenAppClickListener implements View.OnClickListener {

    final MuenActivity activity;

    private final CustomDialog dialog;

    OpenAppClickListener(MuenActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PackageUtil.getInstance(activity).launchApp(activity, "com.pelvodex.miaochuan");
        // Dismissing comes after the launch call, so if that call throws, the dialog stays open.
        dialog.dismiss();
    }
}
