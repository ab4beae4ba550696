/*
 * Serializes a UdpVo once with FileSerializer and sends the same bytes as UDP datagrams on ten
 * passes over consecutive ports, starting at 12245. The type code chooses the destination. Type 1
 * sends to the peer address and then to the configured broadcast address. Type 2 sends to the
 * broadcast address only, type 3 to the peer address only, and type 4 to the peer address with a
 * broadcast fallback. Every packet goes through the one DatagramHandler created in the
 * constructor.
 */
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

public class UdpSenderImpl implements UdpSender {

    //存取底层数据
    private DatagramHandler datagramHandler = null;

    public UdpSenderImpl() {

        try {
            // If creating the client throws, the error is logged and datagramHandler stays null.
            datagramHandler = UdpClientFactory.createUdpClient(0);
        } catch (Exception ex) {
            this.logError(ex);
        }

    }

    private void logInfo(String msg) {
        LogUtil.debug(getClass().toString(), msg);
    }

    private void logError(Throwable e) {
        LogUtil.logException(getClass().toString(), e);
    }

    @Override
    public boolean send(UdpVo vo, int code) {

        // Reset on every call, so each send starts again from the same first port.
        int port = 12245;
        // The byte array is built once and shared by every packet of this call.
        byte[] data = FileSerializer.getInstance().serialize(vo);

        // Each pass increments port once per packet. Type 1 sends two packets, so it covers
        // 12245 to 12264; other types cover 12245 to 12254.
        for (int i = 0; i < 10; i++) {
            switch (code) {
                case 1://发给对方地址，再广播
                    InetAddress peerAddress = vo.getInetAddress();
                    // The peer packet is outside any try, so an exception while building or
                    // sending it leaves the loop and propagates out of send.
                    DatagramPacket peerPacket = new DatagramPacket(data, data.length, peerAddress, port++);
                    sendPacket(peerPacket);
                    try {
                        // getByName runs before the broadcast packet's port++. If the lookup
                        // fails, port advances only once in that pass; if every lookup fails, the
                        // ten peer packets go to 12245 through 12254.
                        InetAddress broadcastAddress = InetAddress.getByName(AppConfig.broadcastAddress);
                        DatagramPacket broadcastPacket = new DatagramPacket(data, data.length, broadcastAddress, port++);
                        sendPacket(broadcastPacket);
                    } catch (Exception ex) {
                        logError(ex);
                    }
                    break;
                case 2://广播
                    try {
                        // Looked up again on each pass. A failed lookup is logged and leaves port
                        // unchanged, so the next pass tries the same port.
                        InetAddress broadcastAddress = InetAddress.getByName(AppConfig.broadcastAddress);
                        DatagramPacket broadcastPacket = new DatagramPacket(data, data.length, broadcastAddress, port++);
                        sendPacket(broadcastPacket);
                    } catch (Exception ex) {
                        logError(ex);
                    }
                    break;
                case 4://发给对方地址，无地址时广播
                    try {
                        InetAddress address = vo.getInetAddress();
                        // Type 4 falls back to the broadcast address when the peer address is
                        // unknown.
                        if (address == null) {
                            address = InetAddress.getByName(AppConfig.broadcastAddress);
                        }

                        DatagramPacket packet = new DatagramPacket(data, data.length, address, port++);
                        sendPacket(packet);
                        logInfo("address == " + address.toString());
                    } catch (Exception ex) {
                        logError(ex);
                    }
                    break;
                case 3://只发给对方地址
                    InetAddress address = vo.getInetAddress();
                    // No try here, so an exception while building or sending the packet propagates
                    // out of send.
                    DatagramPacket packet = new DatagramPacket(data, data.length, address, port++);
                    sendPacket(packet);
                    break;
                // Any other code sends nothing, though the loop still makes its ten passes.
                default:
                    break;

            }
        }
        return false;
    }


    /**
     * Returns the handler's result, which send does not use.
     */
    public boolean sendPacket(DatagramPacket packet) {
        return datagramHandler.send(packet);
    }
}
