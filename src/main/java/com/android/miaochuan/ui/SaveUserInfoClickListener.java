package com.android.miaochuan.ui;

import android.view.View;

class SaveUserInfoClickListener implements View.OnClickListener
{
    final SetUserInfoActivity activity;

    SaveUserInfoClickListener(SetUserInfoActivity setuserinfoactivity)
    {
        activity = setuserinfoactivity;
    }

    public void onClick(View view)
    {
        activity.saveUserInfo();
    }
}
