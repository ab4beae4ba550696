/*
 * Connection listener for MainAppActivity. Connect and progress events do nothing. Each message is
 * posted to the activity's scanHandler as a MainAppLogRunnable so it appears as a toast, and
 * errors are written to the log between separator lines.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.transfer.FileDataVo;

class MainAppWifiCallback implements ConnectionListener {

        final MainAppActivity mainActivity;

        MainAppWifiCallback(MainAppActivity activity) {
            super();
            mainActivity = activity;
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

        // The toast runs later on scanHandler's Looper thread, not in the thread that delivered
        // the message.
        mainActivity.scanHandler.post(new MainAppLogRunnable(this, message));
    }

    @Override
    public void onError(String message) {

            mainActivity.logMessage(("\n==================\n") + message
                + "\n");
    }
}
