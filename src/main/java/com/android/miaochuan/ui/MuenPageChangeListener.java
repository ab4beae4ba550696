package com.android.miaochuan.ui;

public class MuenPageChangeListener 
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final MuenActivity activity;

    public MuenPageChangeListener(MuenActivity activity)
    {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
        // Each selection posts its own runnable on the shared handler, which runs 100 ms later
        // rather than inside this callback.
        MuenActivity.handler.postDelayed(new PageSelectRunnable(this, position), 100L);
    }
}
