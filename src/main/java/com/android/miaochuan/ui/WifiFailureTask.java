/*
 * Failure result of WifiCheckTask, run on the main handler: it hides the loading dialog if it is
 * still showing, then reports failure for the plugin to the given callback.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.ui.view.LoadingDialog;
import com.pelvodex.dwon.model.DownloadBean;

class WifiFailureTask implements Runnable {

    final WifiCheckTask task;
    private final LoadingDialog dialog;
    private final DownloadCallback callback;
    private final DownloadBean plugin;

    WifiFailureTask(WifiCheckTask task, LoadingDialog dialog, DownloadCallback callback, DownloadBean plugin) {
        this.task = task;
        this.dialog = dialog;
        this.callback = callback;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // The null check allows no dialog to be passed, and isShowing avoids dismissing a dialog
        // that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        callback.onDownloadFailed(plugin);
    }
}
