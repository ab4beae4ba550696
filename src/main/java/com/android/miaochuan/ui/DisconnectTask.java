/*
 * Background shutdown step: it calls canDisable on the hotspot state checker and then stopAll on
 * TaskManager. Afterwards it posts ExitAppTask to the main handler, where the dialog and
 * activities are closed.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.task.TaskManager;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;
import com.android.miaochuan.ui.view.LoadingDialog;

class DisconnectTask implements Runnable {

    final MuenActivity activity;

    private final ApStateChecker connection;

    private final LoadingDialog dialog;

    DisconnectTask(MuenActivity activity, ApStateChecker connection, LoadingDialog dialog) {
        this.activity = activity;
        this.connection = connection;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        connection.canDisable();

        TaskManager.getInstance(activity).stopAll();
        // ExitAppTask gets this task, to reach the activity, plus the loading dialog it must
        // dismiss.
        MuenActivity.handler.post(new ExitAppTask(this, dialog));
    }
}
