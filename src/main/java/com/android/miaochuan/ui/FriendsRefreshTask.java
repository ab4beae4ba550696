package com.android.miaochuan.ui;

import com.android.miaochuan.transfer.UdpVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.TimerTask;

/**
 * Timer task that collects scanned share hotspots and new incoming entries and passes them to the
 * activity.
 */
class FriendsRefreshTask extends TimerTask {
    final ConnectionFriendsActivity activity;

    FriendsRefreshTask(ConnectionFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List hotspots = activity.connectionManager.getScanResults();
        Queue incoming = activity.connectionManager.getPendingQueue();
        // Stays null when there is nothing queued, so the activity receives null rather than an
        // empty list.
        List peers = null;
        if (incoming != null && !incoming.isEmpty()) {
            // Drain the queue into a list
            peers = new ArrayList();
            // Polls until empty, so entries added while draining are picked up too.
            while (true) {
                UdpVo v = (UdpVo) incoming.poll();
                if (v == null) {
                    break;
                }
                peers.add(v);
            }
        }
        activity.postDevices(hotspots, peers);
    }
}
