/*
 * Defers a call to the task's fetchMd5FromServer, using the bean and URL fixed at construction, so
 * the fetch runs on whatever thread executes this runnable.
 */
package com.pelvodex.dwon.task;

import com.pelvodex.dwon.model.DownloadBean;

class Md5FetchRunnable implements Runnable {
    final DownloadTask owner;
    private final DownloadBean bean;
    private final String url;

    Md5FetchRunnable(DownloadTask task, DownloadBean bean, String url) {
        owner = task;
        this.bean = bean;
        this.url = url;
    }

    @Override
    public void run() {
        owner.fetchMd5FromServer(bean, url);
    }
}
