package com.pelvodex.dwon.task;

import com.pelvodex.dwon.model.DownloadBean;

class LogMessageRunnable implements Runnable {
    final DownloadTask owner;
    private final DownloadBean bean;
    private final String tag;

    LogMessageRunnable(DownloadTask task, DownloadBean bean, String tag) {
        owner = task;
        this.bean = bean;
        this.tag = tag;
    }

    @Override
    public void run() {
        owner.fetchMd5FromServer(bean, tag);
    }
}
