/*
 * Holds a FileReceiveTask and the incoming file's FileDataVo so that a later run passes both to
 * askReceiveFile on the activity of the owning TcpListenerAdapter.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.transfer.FileDataVo;

class DataAskRunnable implements Runnable
{
    final TcpListenerAdapter owner;

    private final FileDataVo fileData;

    private final FileReceiveTask session;

    DataAskRunnable(TcpListenerAdapter owner, FileReceiveTask session, FileDataVo fileData)
    {
        this.owner = owner;
        this.session = session;
        this.fileData = fileData;
    }

    public void run()
    {
        owner.activity.askReceiveFile(session, fileData);
    }
}
