/*
 * Runnable wrapper around a single canDisable call on the given ApStateChecker; the stored
 * activity is not read in run.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;

//释放热点连接
class ReleaseConnectionTask implements Runnable {

    final MuenActivity activity;

    private final ApStateChecker connection;

    ReleaseConnectionTask(MuenActivity activity, ApStateChecker connection) {
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.canDisable();
    }
}
