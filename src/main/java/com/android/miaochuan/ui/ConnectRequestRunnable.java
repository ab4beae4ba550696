package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.transfer.server.ConnectRequest;
import com.android.miaochuan.transfer.UdpVo;

class ConnectRequestRunnable implements Runnable
{
    final ChatConnectionListener owner;

    private final ConnectRequest connection;

    private final UdpVo packet;

    ConnectRequestRunnable(ChatConnectionListener chatconnectionlistener, ConnectRequest connectrequest, UdpVo udpvo)
    {
        owner = chatconnectionlistener;
        connection = connectrequest;
        packet = udpvo;
    }

    public void run()
    {
        owner.activity.askConnect(connection, packet);
    }
}
