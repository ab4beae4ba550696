package com.android.miaochuan.ui;

import android.view.View;

class ExitClickListener
    implements android.view.View.OnClickListener
{

    final UpdateMCActivity activity;

    ExitClickListener(UpdateMCActivity updatemcactivity)
    {
        activity = updatemcactivity;
    }

    public void onClick(View view)
    {
        activity.destroyed = true;
        activity.finish();
    }
}
