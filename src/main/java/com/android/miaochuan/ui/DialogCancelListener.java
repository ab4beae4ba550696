/*
 * Cancel action for a SettingActivity dialog; it only dismisses the CustomDialog it was created
 * with, and no setting changes.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class DialogCancelListener
    implements android.view.View.OnClickListener
{

    final SettingActivity activity;

    private final CustomDialog dialog;

    DialogCancelListener(SettingActivity activity, CustomDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
