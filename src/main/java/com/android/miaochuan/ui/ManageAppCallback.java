/*
 * Download callback that opens the market app on its manage screen. Success and failure run the
 * same steps, except that success first logs a message.
 */
package com.android.miaochuan.ui;

import android.content.Context;
import android.content.Intent;

import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.PackageUtil;
import com.pelvodex.dwon.model.DownloadBean;

class ManageAppCallback implements DownloadCallback {

    final MuenActivity activity;

    ManageAppCallback(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadSuccess(DownloadBean task) {
        activity.logMessage("打开电子市场");
        try {
            // One intent, with start_key set to manage and NEW_TASK set, is used both to start an
            // activity and as a broadcast.
            Intent intent = new Intent("start_pelvodex_market");
            intent.putExtra("start_key", "manage");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            // If starting or broadcasting throws, the error is logged and AppConfig.marketPackage
            // is launched instead; a throw from startActivity also skips the broadcast.
            activity.logError(e);
            PackageUtil.getInstance(activity).launchApp((Context) activity, AppConfig.marketPackage);
        }
    }

    @Override
    public void onDownloadFailed(DownloadBean task) {
        // 打开电子市场
        try {
            // Same steps as the success path, without the log line.
            Intent intent = new Intent("start_pelvodex_market");
            intent.putExtra("start_key", "manage");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            activity.logError(e);
            PackageUtil.getInstance(activity).launchApp((Context) activity, AppConfig.marketPackage);
        }
    }
}
