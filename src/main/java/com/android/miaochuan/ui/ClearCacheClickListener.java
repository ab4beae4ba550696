/*
 * Confirm action for clearing stored contacts. It empties both the "client" and "server"
 * ContactDao stores, then turns the setting at index off in switchStates and updates its label and
 * icon. It then saves preferences and closes the dialog.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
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

    ClearCacheClickListener(SettingActivity activity, int index, TextView label, ImageView icon, CustomDialog dialog)
    {
        this.activity = activity;
        this.index = index;
        this.label = label;
        this.icon = icon;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        ContactDao dao = ContactDaoFactory.create(activity, "client");
        ContactDaoFactory.create(activity, "server").deleteAll();
        dao.deleteAll();
        // The state changes before savePreferences so that the saved preferences record this item
        // as off, and the label and icon are reset to match.
        activity.switchStates[index] = false;
        label.setText(activity.offTextResIds[index]);
        icon.setImageResource(R.drawable.mc_setting_off);
        activity.savePreferences();
        dialog.dismiss();
    }
}
