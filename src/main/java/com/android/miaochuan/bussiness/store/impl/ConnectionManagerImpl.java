/*
 * Opens a TCP connection to a peer on port 12145 through a SocketProvider. Once a socket is
 * available, it runs a SocketFileSender on a new thread to carry out the transfer task. disconnect
 * cancels that sender and closes the socket. connect and disconnect share the socket and sender
 * fields.
 */
package com.android.miaochuan.bussiness.store.impl;

import android.content.Context;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.bussiness.store.ConnectionManager;
import com.android.miaochuan.bussiness.transfer.SocketFileSender;
import com.android.miaochuan.factory.TcpClientFactory;
import com.android.miaochuan.net.SocketProvider;
import com.android.miaochuan.transfer.TransferTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class ConnectionManagerImpl implements ConnectionManager {

    private Socket socket = null;
    private SocketProvider socketFactory = null;
    private int port = 12145;
    private Context context = null;
    private SocketFileSender connectionThread = null;

    public ConnectionManagerImpl(Context context) {
        this.context = context;
        socketFactory = TcpClientFactory.createTcpClient();
    }

    @Override
    public boolean disconnect() {
        if (connectionThread != null) {
            connectionThread.cancel();
        }

        connectionThread = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        // Success is judged by the provider's connection state rather than by the close above,
        // whose IOException is ignored.
        return !socketFactory.isConnected();
    }

    @Override
    public boolean connect(InetAddress address, TransferTask task, ConnectionListener listener) {
        // This result is overwritten below; the returned value depends only on whether the
        // provider then supplies a non-null socket.
        boolean success = socketFactory.connect(address, port);

        this.socket = socketFactory.getSocket();

        if (this.socket != null) {
            // The sender receives this manager, the task and the listener, and each successful
            // connect starts a new thread for it.
            this.connectionThread = new SocketFileSender(this.context, this, task, listener);
            new Thread(this.connectionThread).start();
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    public Socket getSocket() {
        return socket;
    }


}
