package com.android.miaochuan.net;

import java.net.DatagramPacket;

/**
 * UDP数据包处理的抽象定义
 *
 * 本类定义了对UDP数据包处理的回调函数
 * 当用udp socket接受到一个udp包时，通过本类的实现去处理udp包数据
 * 处理完成后再进行下一步处理
 */
public interface DatagramHandler {
    /**
     * The return value tells the receive loop whether this packet was handled before it goes on.
     */
    boolean handlePacket(DatagramPacket packet);
}
