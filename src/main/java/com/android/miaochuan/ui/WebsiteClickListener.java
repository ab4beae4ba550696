/*
 * Click handler that dismisses its CustomDialog and then asks the SettingActivity to open a fixed
 * web address through openUrl.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class WebsiteClickListener
    implements android.view.View.OnClickListener
{

    final SettingActivity activity;

    private final CustomDialog dialog;

    WebsiteClickListener(SettingActivity activity, CustomDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        activity.openUrl("http://www.website.example");
    }
}
