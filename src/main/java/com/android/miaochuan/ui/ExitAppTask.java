/*
 * Final exit step posted by DisconnectTask: it dismisses the loading dialog, calls
 * ActivityStack.finishAll, finishes the main activity and then kills its own process.
 */
package com.android.miaochuan.ui;

import android.os.Process;

import com.android.miaochuan.ui.imageloader.ActivityStack;
import com.android.miaochuan.ui.view.LoadingDialog;

class ExitAppTask implements Runnable {

    final DisconnectTask task;

    private final LoadingDialog dialog;

    ExitAppTask(DisconnectTask task, LoadingDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        ActivityStack.getInstance().finishAll();
        task.activity.finish();
        // The kill comes last so the dismiss and finish calls have already run.
        Process.killProcess(Process.myPid());
    }
}
