/*
 * Applies an avatar choice. The clicked view's tag indexes AppConfig.iconIds, and the activity's
 * avatar view and selectedIcon are set from it. The picker dialog is then closed and any picked
 * bitmap is released.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.util.AppConfig;

class AvatarPickClickListener implements View.OnClickListener
{
    final SetUserInfoActivity activity;

    AvatarPickClickListener(SetUserInfoActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // Each choice view needs an Integer tag within the range of iconIds; a missing tag fails
        // when it is unboxed.
        int i = ((Integer)view.getTag()).intValue();
        activity.avatarView.setImageResource(AppConfig.iconIds[i]);
        activity.selectedIcon = i;
        if (activity.dialog != null && activity.dialog.isShowing())
            activity.dialog.dismiss();
        if (activity.bitmap != null && !activity.bitmap.isRecycled())
        {
            // Nulling the field after recycle stops later code from drawing a recycled bitmap.
            activity.bitmap.recycle();
            activity.bitmap = null;
        }
    }
}
