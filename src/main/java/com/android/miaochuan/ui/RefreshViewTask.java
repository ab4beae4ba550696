package com.android.miaochuan.ui;

/**
 * Holds a WifiCheckTask so its activity can be told to redraw later.
 */
class RefreshViewTask implements Runnable {

    final WifiCheckTask task;

    RefreshViewTask(WifiCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Sends message 0 on the UI thread: the main screen redraws for the released hotspot.
        task.activity.sendUiMessage(0, null);
    }
}
