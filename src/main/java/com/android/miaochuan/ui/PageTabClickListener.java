package com.android.miaochuan.ui;

import android.view.View;

public class PageTabClickListener
    implements View.OnClickListener
{

    final MuenActivity activity;

    private int pageIndex;

    public PageTabClickListener(MuenActivity muenactivity, int i)
    {
        activity = muenactivity;
        pageIndex = 0;
        pageIndex = i;
    }

    public void onClick(View view)
    {
        activity.viewPager.setCurrentItem(pageIndex);
    }
}
