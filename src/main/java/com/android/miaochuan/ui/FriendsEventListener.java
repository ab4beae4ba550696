/*
 * Routes connection results to ConnectionFriendsActivity. A refusal shows a reject dialog with the
 * peer's name, and a join finishes the activity with the peer and result code 1.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.hotspot.ConnectResultCallback;
import com.android.miaochuan.listener.ConnFriendsBean;

/**
 * 朋友之间的申请、同意、拒绝 三种状态
 * <p>
 */
class FriendsEventListener implements ConnectResultCallback {

    final ConnectionFriendsActivity activity;

    FriendsEventListener(ConnectionFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefused(UdpVo peer) {
        // Only the peer's name reaches the dialog, not the whole UdpVo.
        activity.showRejectDialog(peer.getName());
    }

    /**
     * 发送申请
     */
    @Override
    public void onTargetFailed(ConnFriendsBean bean) {
    }

    /**
     * 同意连接
     */
    @Override
    public void onJoined(UdpVo peer) {
        activity.finishWithResult(peer, 1);
    }
}
