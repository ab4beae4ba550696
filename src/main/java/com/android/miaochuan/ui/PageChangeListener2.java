package com.android.miaochuan.ui;

public class PageChangeListener2 
    implements android.support.v4.view.u
{
    final MuenActivity activity;

    public PageChangeListener2(MuenActivity muenactivity)
    {
        activity = muenactivity;
    }

    public void b(int i)
    {
    }

    public void a(int i, float f, int j)
    {
    }

    public void a(int i)
    {
        MuenActivity.handler.postDelayed(new PageSelectRunnable(this, i), 100L);
    }
}
