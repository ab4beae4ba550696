package com.android.miaochuan.ui;

class PageSelectRunnable implements Runnable
{
    final PageChangeListener2 owner;

    private final int position;

    PageSelectRunnable(PageChangeListener2 pagechangelistener2, int i)
    {
        owner = pagechangelistener2;
        position = i;
    }

    public void run()
    {
        owner.activity.onPageChanged(position);
    }
}
