/*
 * Reports the hotspot switch outcome to the user and the activity. Success sends UI message 1;
 * cancel and failure each show their own tip and then both send message 0.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.ui.hotspot.HotspotSwitchListener;

/**
 * 热点创建成功或发生异常或用户取消
 * <p>
 */
class HotspotCallback implements HotspotSwitchListener {

    final MuenActivity activity;

    HotspotCallback(MuenActivity activity) {
        this.activity = activity;
    }

    /**
     * 创建成功
     */
    @Override
    public void onSwitchResult(boolean result) {
        // The result flag is not read, so every call here is handled as a success.
        activity.showTip("创建热点成功");
        activity.sendUiMessage(1, null);
    }

    /**
     * true表示取消，否则为创建失败
     */
    @Override
    public void onSwitchFailed(boolean cancel) {
        if (cancel) {
            activity.showTip("取消热点创建");
        } else {
            activity.showTip("热点创建失败");
        }
        activity.sendUiMessage(0, null);
    }
}
