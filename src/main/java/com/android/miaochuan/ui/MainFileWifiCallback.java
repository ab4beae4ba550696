/*
 * Connection listener for MainFileActivity. Connect and progress events do nothing. Each message
 * is wrapped in a MainFileLogRunnable and posted to the activity's fileHandler to appear as a
 * toast, and errors go to the log framed by separator lines.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.transfer.FileDataVo;

class MainFileWifiCallback implements ConnectionListener {

        final MainFileActivity activity;

        MainFileWifiCallback(MainFileActivity activity) {
            super();
            this.activity = activity;
    }

    /**
     * 连接成功时调用。
     */
    @Override
    public void onConnected() {

    }

    /**
     * 接收到数据时调用。
     * 
     * @param dataBean
     * @param total
     * @param current
     * @param rate
     */
    @Override
    public void onProgress(FileDataVo dataBean, long total,
            long current, long rate) {
    }

    @Override
    public void onMessage(FileDataVo dataBean, String message) {
            // The toast runs later on fileHandler's Looper thread, not in the thread that
            // delivered the message.
            activity.fileHandler.post(new MainFileLogRunnable(this, message));
    }

    @Override
    public void onError(String message) {

            activity.logMessage(("\n==================\n") + message
                + "\n");
    }
}
