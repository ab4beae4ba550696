/*
 * Restarts the scan animation on MuenActivity's static scanIcon: it tags the icon with the current
 * time, resets its background and plays the animation once.
 */
package com.android.miaochuan.ui;

import android.graphics.drawable.AnimationDrawable;

import com.android.miaochuan.R;

//播放扫描动画
class ScanAnimationStarter implements Runnable {

    @Override
    public void run() {
        MuenActivity.scanIcon.setTag(System.currentTimeMillis());
        // Clearing the background first resets the view's stored resource id, so
        // setBackgroundResource loads a fresh drawable even for the same resource.
        MuenActivity.scanIcon.setBackgroundDrawable(null);
        MuenActivity.scanIcon.setBackgroundResource(R.drawable.main_sacn);
        MuenActivity.scanAnimation = (AnimationDrawable) MuenActivity.scanIcon.getBackground();
        MuenActivity.scanAnimation.setOneShot(true);
        MuenActivity.scanAnimation.start();
    }

}
