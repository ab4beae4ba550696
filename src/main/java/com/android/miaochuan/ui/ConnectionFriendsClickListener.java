package com.android.miaochuan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class ConnectionFriendsClickListener
    implements android.view.View.OnClickListener
{

    final ConnectionFriendsActivity activity;

    private final View firstButton;

    private final View secondButton;

    private final View thirdButton;

    private final TextView label;

    private final View exitButton;

    private final PopupWindow popup;

    ConnectionFriendsClickListener(ConnectionFriendsActivity connectionfriendsactivity, View view, View view1, View view2, TextView textview, View view3, 
            PopupWindow popupwindow)
    {
        activity = connectionfriendsactivity;
        firstButton = view;
        secondButton = view1;
        thirdButton = view2;
        label = textview;
        exitButton = view3;
        popup = popupwindow;
    }

    public void onClick(View view)
    {
        if (firstButton == view)
            activity.openMessages();
        else
        if (secondButton == view)
            activity.openInvite();
        else
        if (thirdButton == view)
        {
            activity.openUserInfo();
        } else
        {
            if (label == view)
            {
                activity.showToast("\u60a8\u8fd8\u6ca1\u8fde\u63a5\uff0c\u4e0d\u9700\u8981\u65ad\u5f00");
            } else
            if (exitButton == view)
                activity.sendBroadcast(new Intent("mmy_mc_exit"));
        }
        activity.handler.postDelayed(new DismissPopupRunnable(this, popup), 100L);
    }
}
