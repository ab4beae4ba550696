package com.android.miaochuan.ui;

public class PageChangeListener2 
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final MuenActivity activity;

    public PageChangeListener2(MuenActivity muenactivity)
    {
        activity = muenactivity;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageSelected(int i)
    {
        MuenActivity.handler.postDelayed(new PageSelectRunnable(this, i), 100L);
    }
}
