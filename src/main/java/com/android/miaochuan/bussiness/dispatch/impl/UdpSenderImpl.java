package com.android.miaochuan.bussiness.dispatch.impl;

import com.android.miaochuan.bussiness.dispatch.sender.UdpSender;
import com.android.miaochuan.bussiness.support.FileSerializer;
import com.android.miaochuan.factory.UdpClientFactory;
import com.android.miaochuan.net.DatagramHandler;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * Sends a serialized UdpVo 10 times over ports counting up from 12245.
 */
public class UdpSenderImpl implements UdpSender {

    //存取底层数据
    private DatagramHandler datagramHandler = null;

    public UdpSenderImpl() {

        try {
            // Port 0 lets the system pick any free local port. If creation fails the handler stays
            // null and later sends throw.
            datagramHandler = UdpClientFactory.createUdpClient(0);
        } catch (Exception ex) {
            this.logError(ex);
        }

    }

    private void logInfo(String msg) {
        LogUtil.debug(getClass().toString(), msg);
    }

    private void logError(Throwable e) {
        LogUtil.logException(getClass().toString().toString(), e);
    }

    @Override
    public boolean send(UdpVo ddpVo, int code) {

        // Local to each call, so every send starts again at 12245.
        int SERVER_PORT = 12245;
        byte[] data = FileSerializer.getInstance().serialize(ddpVo);

        // Each pass increments SERVER_PORT once per packet. Type 1 sends two packets, so it covers
        // 12245 to 12264; other types cover 12245 to 12254.
        for (int i = 0; i < 10; i++) {
            switch (code) {
                case 1://发给对方地址，再广播
                    InetAddress address1 = ddpVo.getInetAddress();
                    // A null peer address here is not replaced by broadcast, unlike type 4.
                    DatagramPacket packet = new DatagramPacket(data, data.length, address1, SERVER_PORT++);
                    boolean isSuccess = sendPacket(packet);
                    try {
                        InetAddress address3 = InetAddress.getByName(AppConfig.broadcastAddress);
                        DatagramPacket packet2 = new DatagramPacket(data, data.length, address3, SERVER_PORT++);
                        isSuccess = sendPacket(packet2);
                    } catch (Exception ex) {
                        logError(ex);
                    }
                    break;
                case 2://广播
                    try {
                        InetAddress address4 = InetAddress.getByName(AppConfig.broadcastAddress);
                        DatagramPacket packet3 = new DatagramPacket(data, data.length, address4, SERVER_PORT++);
                        boolean isSuccess2 = sendPacket(packet3);
                    } catch (Exception ex) {
                        logError(ex);
                    }
                    break;
                case 4://发给对方地址，无地址时广播
                    try {
                        InetAddress address5 = ddpVo.getInetAddress();
                        // Type 4 falls back to the broadcast address when the peer address is
                        // unknown.
                        if (address5 == null) {
                            address5 = InetAddress.getByName(AppConfig.broadcastAddress);
                        }

                        DatagramPacket packet4 = new DatagramPacket(data, data.length, address5, SERVER_PORT++);
                        sendPacket(packet4);
                        logInfo("address == " + address5.toString());
                    } catch (Exception ex) {
                        logError(ex);
                    }
                    break;
                case 3://只发给对方地址
                    InetAddress address8 = ddpVo.getInetAddress();
                    DatagramPacket packet7 = new DatagramPacket(data, data.length, address8, SERVER_PORT++);
                    boolean isSuccess3 = sendPacket(packet7);
                    break;
                default:
                    break;

            }
        }
        // Always returns false, whatever the packets did.
        return false;
    }


    public boolean sendPacket(DatagramPacket packet) {
        return datagramHandler.send(packet);
    }
}
