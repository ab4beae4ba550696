/*
 * Listens for the result of binding the TCP server port; only a failed bind has an effect, showing
 * a tip that the port may be in use.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.channel.api.PortListener;

class PortErrorListener implements PortListener {

    final MuenActivity activity;

    PortErrorListener(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPortBound(int port) {
    }

    /**
     * 服务器端口创建错误
     */
    @Override
    public void onPortFailed(int port) {
        activity.showTip("创建tcp服务失败，可能是关键的端口被占用，请用任务管理释放空间后重试");
    }
}
