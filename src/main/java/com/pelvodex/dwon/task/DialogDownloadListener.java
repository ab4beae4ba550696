/*
 * Turns download callbacks into updates of the owning task's progress dialog, text views, progress
 * bar and notifications. onStart opens the dialog once. onProgress redraws the bar and percentage
 * from the bean's progress and size. onComplete shows the install notification when every byte has
 * arrived, and installs at once in silent mode. onError and onClose only dismiss the dialog, and
 * onError also logs the cause.
 */
package com.pelvodex.dwon.task;

import com.pelvodex.dwon.model.DownloadBean;

class DialogDownloadListener implements DownloadCallback {
    final DownloadTask owner;

    DialogDownloadListener(DownloadTask task) {
        owner = task;
    }

    @Override
    public void onStart(DownloadBean bean) {
        // The texts are reset only when the dialog exists and is not already showing, so a
        // repeated start leaves a visible dialog untouched.
        if (owner.progressDialog != null && !owner.progressDialog.isShowing()) {
            owner.progressDialog.show();
            owner.titleView.setText(bean.getTitle() + "下载中...");
            owner.progressText.setText("0.0%");
        }

        owner.logDebug("下载开始");
    }

    @Override
    public void onError(DownloadBean bean, Throwable e) {
        owner.logDebug("下载异常");
        owner.logError(e);
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
    }

    @Override
    public void onProgress(DownloadBean bean) {
        // Both values become floats so the division yields a fraction. For example, progress 512
        // and size 2048 give 512 / 2048 * 100 = 25 before formatting.
        float progress = bean.getProgress();
        float size = bean.getSize();
        // When progress exceeds the reported size, the views are not touched, but the log line
        // below still runs.
        if (size >= progress) {
            owner.progressBar.setMax((int) size);
            owner.progressBar.setProgress((int) progress);
            owner.sizeText.setText("总大小：" + DownloadTask.formatSize(size));
            owner.downSizeText.setText("已下载：" + DownloadTask.formatSize(progress));
            owner.progressText.setText(owner.sizeFormat.format(progress
                    / size * 100) + "%");
            // The notification is refreshed only after the user has chosen to run the download in
            // the background.
            if (owner.inBackground) {
                owner.showDownloadNotification(bean);
            }
        }
        owner.logDebug("====" + progress / size * 100 + "%");
    }

    @Override
    public void onComplete(DownloadBean bean) {
        owner.logDebug("下载完成");
        owner.progressBar.setMax((int) bean.getSize());
        owner.progressBar.setProgress((int) bean.getProgress());
        float progress = bean.getProgress();
        float size = bean.getSize();
        owner.progressText.setText(owner.sizeFormat.format(progress / size * 100) + "%");
        // Only an exact match of progress and size counts as complete. A shorter transfer just
        // updates the bar and closes the dialog.
        if (size == progress) {
            owner.showInstallNotification(bean);
            // In silent mode, the file at the task's path is installed immediately and the
            // notification is removed.
            if (owner.silent) {
                DownloadTask.installApk(owner.context,
                        owner.getFilePath(bean));
                owner.cancelNotification();
            }
        }
        if ((owner.progressDialog != null) && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DownloadBean bean) {
        owner.logDebug("下载被取消了");
    }

    @Override
    public void onClose(DownloadBean bean) {
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
    }
}
