/*
 * Tab click handler that moves the activity's ViewPager to the page index fixed at construction,
 * so each tab needs its own instance.
 */
package com.android.miaochuan.ui;

import android.view.View;

public class PageTabClickListener
    implements View.OnClickListener
{

    final MuenActivity activity;

    private int pageIndex;

    public PageTabClickListener(MuenActivity activity, int pageIndex)
    {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    public void onClick(View view)
    {
        activity.viewPager.setCurrentItem(pageIndex);
    }
}
