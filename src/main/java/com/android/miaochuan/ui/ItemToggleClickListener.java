/*
 * Toggles the settings switch at itemIndex when its row is clicked. It finds the row's label and
 * icon, flips switchStates at that index, shows the matching on or off text and image, and saves
 * preferences.
 */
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

    public ItemToggleClickListener(SettingActivity activity, int itemIndex)
    {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    public void onClick(View view)
    {
        activity.logMessage((new StringBuilder("\u70b9\u5230\u90a3\u91cc : ")).append(itemIndex).toString());
        // The clicked view must contain both child ids; otherwise findViewById returns null and
        // setText below throws.
        TextView textview = (TextView)view.findViewById(R.id.toggle_label_text);
        ImageView imageview = (ImageView)view.findViewById(R.id.toggle_label_iv);
        if (activity.switchStates[itemIndex])
        {
            // Turning off the last switch goes through confirmSwitchOff instead of changing state
            // here. For example, with five switches, index 4 asks for confirmation while indexes 0
            // to 3 turn off at once.
            if (itemIndex == activity.switchStates.length - 1)
            {
                activity.confirmSwitchOff(textview, imageview, itemIndex);
            } else
            {
                activity.switchStates[itemIndex] = false;
                textview.setText(activity.offTextResIds[itemIndex]);
                imageview.setImageResource(R.drawable.mc_setting_off);
            }
        } else
        {
            activity.switchStates[itemIndex] = true;
            textview.setText(activity.onTextResIds[itemIndex]);
            imageview.setImageResource(R.drawable.mc_setting_on);
        }
        // Preferences are saved on every click, including when confirmSwitchOff was called and the
        // state has not changed yet.
        activity.savePreferences();
    }
}
