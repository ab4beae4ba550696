/*
 * Turns peer events from the transfer task layer into activity actions, each callback getting the
 * peer as a UdpVo and answering with tips, state changes or delayed UI work. Connect requests are
 * not handled inline: a runnable is posted to MuenActivity's shared static handler. Which runnable
 * is posted depends on whether the peer already counts as an active friend.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.task.TaskListener;
import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.transfer.UdpVo;

class ChatConnectionListener implements TaskListener {

    final MuenActivity activity;

    ChatConnectionListener(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(UdpVo peer) {
        activity.setTransferState(1);
        activity.sendUiMessageDelayed(3, peer, 100L);
        activity.showTip("与" + peer.getName() + "建立连接");
    }

    @Override
    public void onConnectRequest(UdpVo peer, ConnectRequest req) {
        activity.setTransferState(2);
        // Peers that are not active friends get the connect-request runnable after a delay of 500;
        // an already active peer gets the session-close runnable after a longer delay of 1000.
        if (!activity.isFriendActive(activity, peer)) {
            MuenActivity.handler.postDelayed(new ConnectRequestRunnable(this, req, peer), 500);
        } else {
            MuenActivity.handler.postDelayed(new SessionCloseRunnable(this, req, peer), 1000);
        }
    }

    @Override
    public void onHello(UdpVo peer) {
        activity.showTip(peer.getName() + "电了你一下");
        activity.vibrate();
    }

    @Override
    public void onChatMessage(UdpVo peer) {
        // The message is saved before it is shown. getMsg and getSender must not be null.
        activity.saveChatMessage(peer);
        ChatMessage msg = peer.getMsg();
        activity.showTip(msg.getSender().getUserName() + "对你说：" + msg.getContent());
    }

    @Override
    public void onRefused(UdpVo peer) {
        activity.showTip(peer.getName() + "拒绝了你的连接请求.");
    }

    @Override
    public void onDisconnected(UdpVo peer) {
        activity.showTip(peer.getName() + "主动断开.");
        // Unlike a refusal, which only shows a tip, a disconnect also sets the connect state to 2.
        activity.updateConnectState(2);
    }

}
