/*
 * Sends one UdpVo per TCP connection to the peer's address on port 12145, using Java object
 * serialization. send() first asks the SocketProvider to connect, then takes that provider's
 * socket, writes the object through an ObjectOutputStream and closes both. Because createSocket
 * only returns the provider's current socket, connect must succeed before it is called.
 */
package com.android.miaochuan.bussiness.dispatch.impl;

import com.android.miaochuan.bussiness.dispatch.sender.TcpSender;
import com.android.miaochuan.factory.TcpClientFactory;
import com.android.miaochuan.net.SocketProvider;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.LogUtil;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class TcpSenderImpl implements TcpSender {

    private SocketProvider socketFactory = null;
    /**
     * Fixed TCP port, the same one ConnectionManagerImpl connects to.
     */
    private int port = 12145;

    public TcpSenderImpl() {
        socketFactory = TcpClientFactory.createTcpClient();
    }

    private void logError(Throwable e) {
        LogUtil.logException(TcpSenderImpl.class.toString(), e);

    }

    /**
     * Returns whatever socket the provider holds, so it is only meaningful after a successful
     * connect.
     */
    public Socket createSocket() {
        return socketFactory.getSocket();
    }

    /**
     * Returns true once the object has been written and the connection closed.
     */
    @Override
    public boolean send(UdpVo vo) {
        boolean sent = false;
        Socket socket = null;
        try {
            InetAddress address = vo.getInetAddress();
            boolean isSuccess = connect(address);
            // A failed connection returns false before any socket is fetched or written.
            if (!isSuccess) {
                return false;
            }
            socket = createSocket();
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(vo);
            out.flush();
            out.close();
            socket.close();
            sent = true;
        } catch (Exception ex) {
            // Any exception while connecting or writing is logged, the socket is closed if it was
            // obtained, and sent stays false.
            logError(ex);
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                logError(e);
            }
        }
        return sent;
    }

    /**
     * Delegates to the shared provider with the fixed port and returns the provider's answer.
     */
    public boolean connect(InetAddress inetAddress) {
        return socketFactory.connect(inetAddress, port);
    }
}
