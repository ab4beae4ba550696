/*
 * Supplies a ServerSocketProvider, handing back a fresh ServerSocketProviderImpl on each call so
 * callers depend only on the interface.
 */
package com.android.miaochuan.bussiness.channel.factory;

import com.android.miaochuan.bussiness.channel.api.ServerSocketProvider;
import com.android.miaochuan.bussiness.channel.impl.ServerSocketProviderImpl;

public class ChannelFactory {

    public static ServerSocketProvider create() {
        return new ServerSocketProviderImpl();
    }
}
