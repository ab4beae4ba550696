package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;

class UserInfoRunnable implements Runnable
{
    final SetUserInfoActivity activity;

    UserInfoRunnable(SetUserInfoActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        ConnectionManager.getInstance(activity).getStateChecker().canDisable();
    }
}
