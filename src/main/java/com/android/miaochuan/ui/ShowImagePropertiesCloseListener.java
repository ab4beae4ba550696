/*
 * Click handler that dismisses the Dialog it was given while the ShowImageActivity stays open.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.view.View;

class ShowImagePropertiesCloseListener
    implements android.view.View.OnClickListener
{

    final ShowImageActivity activity;

    private final Dialog dialog;

    ShowImagePropertiesCloseListener(ShowImageActivity showimageactivity, Dialog dialog1)
    {
        activity = showimageactivity;
        dialog = dialog1;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
