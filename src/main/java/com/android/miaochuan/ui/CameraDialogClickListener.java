/*
 * Starts the system camera from a choice dialog. It dismisses the activity's dialog and this
 * listener's own dialog, then launches an IMAGE_CAPTURE intent for a result with request code
 * 3023.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class CameraDialogClickListener implements View.OnClickListener
{
    final SetUserInfoActivity activity;

    private final Dialog dialog;

    CameraDialogClickListener(SetUserInfoActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        activity.dialog.dismiss();
        dialog.dismiss();
        // cameraPending is set before the intent is launched, so the flag is already true by the
        // time a result can come back.
        activity.cameraPending = true;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        activity.startActivityForResult(intent, 3023);
        activity.resolver = activity.getContentResolver();
    }
}
