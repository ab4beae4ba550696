package com.android.miaochuan.ui;

class HideProgressTask implements Runnable {

    final WifiCheckTask task;

    HideProgressTask(WifiCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Sends message 0 on the UI thread to hide the progress.
        task.activity.sendUiMessage(0, null);
    }
}
