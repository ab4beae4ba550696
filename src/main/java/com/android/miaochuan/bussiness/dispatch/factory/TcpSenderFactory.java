/*
 * Returns a new TcpSenderImpl behind the TcpSender interface on each call; DispatchManager calls
 * it once and caches the result.
 */
package com.android.miaochuan.bussiness.dispatch.factory;

import com.android.miaochuan.bussiness.dispatch.impl.TcpSenderImpl;
import com.android.miaochuan.bussiness.dispatch.sender.TcpSender;

public class TcpSenderFactory {

    public static TcpSender create() {

        return new TcpSenderImpl();
    }


}
