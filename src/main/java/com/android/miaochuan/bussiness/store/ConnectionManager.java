/*
 * Opens a connection to a peer address for a transfer task, reports through a listener, and closes
 * it again.
 */
package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.transfer.TransferTask;

import java.net.InetAddress;

public interface ConnectionManager {

    public boolean disconnect();

    public boolean connect(InetAddress inetAddress, TransferTask task, ConnectionListener listener);
}
