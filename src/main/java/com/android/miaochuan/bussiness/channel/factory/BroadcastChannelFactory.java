/*
 * Creates the receiver for incoming datagrams, returning a new DatagramReceiverImpl behind the
 * DatagramReceiver interface on every create call.
 */
package com.android.miaochuan.bussiness.channel.factory;

import com.android.miaochuan.bussiness.channel.api.DatagramReceiver;
import com.android.miaochuan.bussiness.channel.impl.DatagramReceiverImpl;

public class BroadcastChannelFactory {

    public static DatagramReceiver create() {
        return new DatagramReceiverImpl();
    }
}
