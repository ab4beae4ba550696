/*
 * Holds a connection request and its UDP packet so that a later run passes both to askConnect on
 * the activity of the owning ChatConnectionListener.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

class ConnectRequestRunnable implements Runnable
{
    final ChatConnectionListener owner;

    private final ConnectRequest connection;

    private final UdpVo packet;

    ConnectRequestRunnable(ChatConnectionListener owner, ConnectRequest connection, UdpVo packet)
    {
        this.owner = owner;
        this.connection = connection;
        this.packet = packet;
    }

    public void run()
    {
        owner.activity.askConnect(connection, packet);
    }
}
