/*
 * Accepts an incoming file transfer without asking. It logs a fixed message, marks the
 * FileReceiveTask accepted and wakes one thread waiting on that task.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;

class TransferConfirmRunnable implements Runnable
{
    final TcpListenerAdapter owner;

    private final FileReceiveTask session;

    TransferConfirmRunnable(TcpListenerAdapter owner, FileReceiveTask session)
    {
        this.owner = owner;
        this.session = session;
    }

    public void run()
    {
        owner.activity.logMessage("\u4f20\u8f93\u786e\u8ba4\u5df2\u7ecf\u5173\u95ed\uff0c \u53ef\u4ee5\u76f4\u63a5\u63a5\u6536\u6570\u636e");
        // The task is marked accepted before notify so that the woken thread sees it. notify sits
        // inside synchronized(session) because it requires holding that monitor.
        session.setAccepted(true);
        synchronized (session)
        {
        	session.notify();
        }
    }
}
