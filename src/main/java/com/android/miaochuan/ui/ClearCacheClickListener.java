package com.android.miaochuan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.bussiness.factory.ConnectionFactory;
import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.ui.view.CustomDialog;

class ClearCacheClickListener
    implements android.view.View.OnClickListener
{

    final SettingActivity activity;

    private final int index;

    private final TextView label;

    private final ImageView icon;

    private final CustomDialog dialog;

    ClearCacheClickListener(SettingActivity settingactivity, int i, TextView textview, ImageView imageview, CustomDialog customdialog)
    {
        activity = settingactivity;
        index = i;
        label = textview;
        icon = imageview;
        dialog = customdialog;
    }

    public void onClick(View view)
    {
        DeviceDao dao = ConnectionFactory.createConnection(activity, "client");
        ConnectionFactory.createConnection(activity, "server").count();
        dao.count();
        activity.switchStates[index] = false;
        label.setText(activity.offTextResIds[index]);
        icon.setImageResource(0x7f02009d);
        activity.savePreferences();
        dialog.dismiss();
    }
}
