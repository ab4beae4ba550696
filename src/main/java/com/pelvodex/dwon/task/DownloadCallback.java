/*
 * Lifecycle callbacks that a download reports to. Each receives the bean describing the download,
 * and onError also receives the thrown cause.
 */
package com.pelvodex.dwon.task;

import com.pelvodex.dwon.model.DownloadBean;

/**
 * 文件下载监听
 */
public interface DownloadCallback {
    void onStart(DownloadBean info);

    void onError(DownloadBean info, Throwable e);

    void onProgress(DownloadBean info);

    void onComplete(DownloadBean info);

    void onCancel(DownloadBean info);

    void onClose(DownloadBean info);

}
