/*
 * Returns a new UdpSenderImpl behind the UdpSender interface on each call; DispatchManager calls
 * it once and caches the result.
 */
package com.android.miaochuan.bussiness.dispatch.factory;

import com.android.miaochuan.bussiness.dispatch.impl.UdpSenderImpl;
import com.android.miaochuan.bussiness.dispatch.sender.UdpSender;

public class UdpSenderFactory {

    public static UdpSender create() {
        return new UdpSenderImpl();
    }
}
