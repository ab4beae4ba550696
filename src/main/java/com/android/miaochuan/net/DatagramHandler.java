package com.android.miaochuan.net;

import java.net.DatagramPacket;

/**
 * UDP数据包处理的抽象定义
 *
 * 本类定义了经udp socket发送一个udp包的方法
 */
public interface DatagramHandler {
    /**
     * Returns true once the packet has been sent, false when sending failed.
     */
    boolean send(DatagramPacket packet);
}
