/*
 * Cancel action for the image delete dialog; it only dismisses the CustomDialog and leaves the
 * image and its file untouched.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.ui.view.CustomDialog;

class ShowImageDeleteCancelListener implements android.view.View.OnClickListener
{
    final ShowImageActivity activity;

    private final CustomDialog dialog;

    ShowImageDeleteCancelListener(ShowImageActivity showimageactivity, CustomDialog customdialog)
    {
        activity = showimageactivity;
        dialog = customdialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
