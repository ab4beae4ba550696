/*
 * One click handler shared by the entries of a popup menu. onClick matches the clicked view by
 * identity against the five stored views and calls that entry's action on the activity. It then
 * schedules the popup to close.
 */
package com.android.miaochuan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class ConnectionFriendsClickListener
    implements android.view.View.OnClickListener
{

    final ConnectionFriendsActivity activity;

    private final View messagesButton;

    private final View inviteButton;

    private final View userInfoButton;

    private final TextView disconnectLabel;

    private final View exitButton;

    private final PopupWindow popup;

    ConnectionFriendsClickListener(ConnectionFriendsActivity connectionfriendsactivity, View messagesView, View inviteView, View userInfoView, TextView disconnectView, View exitView, 
            PopupWindow popupwindow)
    {
        activity = connectionfriendsactivity;
        messagesButton = messagesView;
        inviteButton = inviteView;
        userInfoButton = userInfoView;
        disconnectLabel = disconnectView;
        exitButton = exitView;
        popup = popupwindow;
    }

    public void onClick(View view)
    {
        if (messagesButton == view)
            activity.openMessages();
        else
        if (inviteButton == view)
            activity.openInvite();
        else
        if (userInfoButton == view)
        {
            activity.openUserInfo();
        } else
        {
            // The disconnect entry only shows a fixed toast, while exit is sent as an
            // "mmy_mc_exit" broadcast, so any receiver registered for that action performs it.
            if (disconnectLabel == view)
            {
                activity.showToast("\u60a8\u8fd8\u6ca1\u8fde\u63a5\uff0c\u4e0d\u9700\u8981\u65ad\u5f00");
            } else
            if (exitButton == view)
                activity.sendBroadcast(new Intent("mmy_mc_exit"));
        }
        // This runs on every click, even for a view matching none of the five. It posts a
        // DismissPopupRunnable on the activity's handler with a 100 ms delay, so the popup closes
        // after the chosen action has started.
        activity.handler.postDelayed(new DismissPopupRunnable(this, popup), 100L);
    }
}
