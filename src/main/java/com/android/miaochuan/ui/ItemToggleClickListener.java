package com.android.miaochuan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;

final class ItemToggleClickListener
    implements View.OnClickListener
{

    final SettingActivity activity;

    private int itemIndex;

    public ItemToggleClickListener(SettingActivity settingactivity, int i)
    {
        activity = settingactivity;
        itemIndex = 0;
        itemIndex = i;
    }

    public void onClick(View view)
    {
        activity.logMessage((new StringBuilder("\u70b9\u5230\u90a3\u91cc : ")).append(itemIndex).toString());
        TextView textview = (TextView)view.findViewById(R.id.toggle_label_text);
        ImageView imageview = (ImageView)view.findViewById(R.id.toggle_label_iv);
        if (activity.switchStates[itemIndex])
        {
            if (itemIndex == -1 + activity.switchStates.length)
            {
                activity.confirmSwitchOff(textview, imageview, itemIndex);
            } else
            {
                activity.switchStates[itemIndex] = false;
                textview.setText(activity.offTextResIds[itemIndex]);
                imageview.setImageResource(0x7f02009d);
            }
        } else
        {
            activity.switchStates[itemIndex] = true;
            textview.setText(activity.onTextResIds[itemIndex]);
            imageview.setImageResource(0x7f02009e);
        }
        activity.savePreferences();
    }
}
