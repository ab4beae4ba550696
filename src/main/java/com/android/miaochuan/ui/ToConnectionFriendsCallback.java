/*
 * Task-completion callback that sends UI message 0 to the activity and then logs the move to the
 * friend-connection screen.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.ui.hotspot.TaskCallback;

/**
 * 进入朋友连接
 * <p>
 */
class ToConnectionFriendsCallback implements TaskCallback {

    final MuenActivity activity;

    ToConnectionFriendsCallback(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.sendUiMessage(0, null);
        activity.logMessage("转到连接朋友");
    }
}
