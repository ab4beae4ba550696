/*
 * Runnable that reports a stored page position to onPageChanged on the activity of the owning
 * MuenPageChangeListener.
 */
package com.android.miaochuan.ui;

class PageSelectRunnable implements Runnable
{
    final MuenPageChangeListener owner;

    private final int position;

    PageSelectRunnable(MuenPageChangeListener listener, int position)
    {
        owner = listener;
        this.position = position;
    }

    public void run()
    {
        owner.activity.onPageChanged(position);
    }
}
