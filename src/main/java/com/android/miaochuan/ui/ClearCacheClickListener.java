package com.android.miaochuan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.database.dao.ContactDao;
import com.android.miaochuan.database.factory.ContactDaoFactory;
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
        ContactDao dao = ContactDaoFactory.create(activity, "client");
        ContactDaoFactory.create(activity, "server").deleteAll();
        dao.deleteAll();
        activity.switchStates[index] = false;
        label.setText(activity.offTextResIds[index]);
        icon.setImageResource(0x7f02009d);
        activity.savePreferences();
        dialog.dismiss();
    }
}
