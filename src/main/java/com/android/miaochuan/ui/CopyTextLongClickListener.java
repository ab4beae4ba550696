/*
 * Long-click handler that passes its fixed text to the activity's copyText.
 */
package com.android.miaochuan.ui;

import android.view.View;

class CopyTextLongClickListener
    implements android.view.View.OnLongClickListener
{

    final SettingActivity activity;

    private final String text;

    CopyTextLongClickListener(SettingActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    public boolean onLongClick(View view)
    {
        activity.copyText(text);
        // Returning false leaves the long click unconsumed, so the view may still treat the touch
        // as a click.
        return false;
    }
}
