/*
 * Closes the update screen, setting the activity's destroyed flag before finish so that code
 * checking the flag sees the screen as closing.
 */
package com.android.miaochuan.ui;

import android.view.View;

class ExitClickListener
    implements android.view.View.OnClickListener
{

    final UpdateMCActivity activity;

    ExitClickListener(UpdateMCActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.destroyed = true;
        activity.finish();
    }
}
