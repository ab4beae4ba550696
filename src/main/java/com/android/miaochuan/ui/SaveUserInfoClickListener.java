/*
 * Click handler whose only action is to call saveUserInfo on the owning SetUserInfoActivity.
 */
package com.android.miaochuan.ui;

import android.view.View;

class SaveUserInfoClickListener implements View.OnClickListener
{
    final SetUserInfoActivity activity;

    SaveUserInfoClickListener(SetUserInfoActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.saveUserInfo();
    }
}
