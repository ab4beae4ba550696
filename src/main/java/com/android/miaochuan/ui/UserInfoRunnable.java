package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;

class UserInfoRunnable implements Runnable
{
    final SetUserInfoActivity activity;

    UserInfoRunnable(SetUserInfoActivity setuserinfoactivity)
    {
        activity = setuserinfoactivity;
    }

    public void run()
    {
        ConnectionManager.getInstance(activity).getStateChecker().canDisable();
    }
}
