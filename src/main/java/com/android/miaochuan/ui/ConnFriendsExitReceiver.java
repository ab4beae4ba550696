/*
 * Broadcast receiver that finishes the owning ShowImageActivity on the "mmy_mc_open_conn_friends"
 * action and ignores any other action.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnFriendsExitReceiver extends BroadcastReceiver
{
    final ShowImageActivity activity;

    ConnFriendsExitReceiver(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // An intent without an action makes this equals call throw.
        if (intent.getAction().equals("mmy_mc_open_conn_friends"))
            activity.finish();
    }
}
