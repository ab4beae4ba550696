/*
 * Reacts to the keep-alive reconnect module: a dropped peer gives a tip and connect state 2, and
 * stopping the module is only logged.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.keepalive.ConnectListener;
import com.android.miaochuan.transfer.UdpVo;

class ConnectionEventListener implements ConnectListener {

    final MuenActivity activity;

    ConnectionEventListener(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisconnected(UdpVo peer) {
        // 提示用户连接已断开
        activity.showTip(peer.getName() + " 已经断开.");
        // Same state update as ChatConnectionListener uses when a peer disconnects.
        activity.updateConnectState(2);
    }

    @Override
    public void onStop() {
        activity.logMessage("数据重连模块 关闭");
    }

}
