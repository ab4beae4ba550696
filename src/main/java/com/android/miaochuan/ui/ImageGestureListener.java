/*
 * Maps gallery gestures to the bottom bar of ShowImageActivity, and each callback first logs a
 * fixed message. A single tap toggles the bar according to barHidden. Double tap, scroll and
 * multi-touch only hide the bar when it is visible.
 */
package com.android.miaochuan.ui;

import android.view.MotionEvent;

import com.android.miaochuan.ui.view.GalleryCallback;

class ImageGestureListener
    implements GalleryCallback
{

    final ShowImageActivity activity;

    ImageGestureListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    public boolean onDoubleTapped(MotionEvent motionevent)
    {
        activity.logMessage("\u6211\u63d2 \u6211\u5728\u53cc\u51fb\u653e\u5927");
        if (!activity.barHidden)
            activity.hideBottomBar();
        return false;
    }

    public void onGalleryScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        activity.logMessage("\u6211\u63d2\u6211\u5728\u6ed1\u52a8");
        if (!activity.barHidden)
            activity.hideBottomBar();
    }

    public void onSingleTap(MotionEvent motionevent)
    {
        activity.logMessage("\u6211\u63d2 \u6211\u5728\u5355\u673a");
        // A single tap is the only gesture that can bring the bar back; every other gesture can
        // only hide it.
        if (activity.barHidden)
        {
            activity.showBottomBar();
            return;
        } else
        {
            activity.hideBottomBar();
            return;
        }
    }

    public boolean onMultiTouch(MotionEvent motionevent)
    {
        activity.logMessage("\u6211\u63d2 \u6211\u5728\u591a\u70b9\u653e\u5927");
        if (!activity.barHidden)
            activity.hideBottomBar();
        return false;
    }
}
