/*
 * Stores the animation target point in MuenActivity's static fields, with x at half the screen
 * width and y at half the toolbar height, then logs both values.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.R;
import com.android.miaochuan.util.AppConfig;

//定位本机icon图标
class LogoPositionTask implements Runnable {

    final MuenActivity activity;

    LogoPositionTask(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 本机头像坐标
        MuenActivity.animTargetX = AppConfig.screenWidth / 2;
        // The toolbar must already be laid out, or getHeight returns 0 and y becomes 0; a
        // 1080-wide screen gives x = 540.
        MuenActivity.animTargetY = activity.findViewById(R.id.index_toolbar).getHeight() / 2;
        activity.logMessage("client_logo_X = " + MuenActivity.animTargetX + "   client_logo_Y = " + MuenActivity.animTargetY);
    }

}
