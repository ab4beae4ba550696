/*
 * Runnable that shows its stored text as a toast on the activity reached through its owning
 * ShowImageCallback.
 */
package com.android.miaochuan.ui;

class ShowMessageRunnable implements Runnable
{
    final ShowImageCallback owner;
    private final String text;

    ShowMessageRunnable(ShowImageCallback showimagecallback, String s)
    {
        owner = showimagecallback;
        text = s;
    }

    public void run()
    {
        owner.activity.showToast(text);
    }
}
