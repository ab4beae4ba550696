/*
 * Allows a pending ConnectRequest. It marks the request allowed and wakes a thread waiting on it.
 * It then reports connect state 2 for the packet and broadcasts "mmy_mc_close_connection_friends".
 */
package com.android.miaochuan.ui;

import android.content.Intent;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

class SessionCloseRunnable implements Runnable
{
    final ChatConnectionListener owner;

    private final ConnectRequest connection;

    private final UdpVo packet;

    SessionCloseRunnable(ChatConnectionListener owner, ConnectRequest connection, UdpVo packet)
    {
        this.owner = owner;
        this.connection = connection;
        this.packet = packet;
    }

    public void run()
    {
        connection.setAllowed(true);
        // setAllowed comes first so that the woken thread sees true. notify must be called while
        // holding the request's monitor, or it throws IllegalMonitorStateException.
        synchronized (connection)
        {
        	connection.notify();
        }
        MuenActivity.sendConnectState(owner.activity, 2, packet);
        owner.activity.sendBroadcast(new Intent("mmy_mc_close_connection_friends"));
    }
}
