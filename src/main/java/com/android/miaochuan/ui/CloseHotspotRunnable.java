/*
 * Runnable that calls canDisable on the state checker of the ConnectionManager instance obtained
 * for the given activity.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;

class CloseHotspotRunnable implements Runnable
{
    final SetUserInfoActivity activity;

    CloseHotspotRunnable(SetUserInfoActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        ConnectionManager.getInstance(activity).getStateChecker().canDisable();
    }
}
