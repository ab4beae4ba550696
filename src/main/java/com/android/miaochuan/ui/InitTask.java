/*
 * Sets up the main activity in a fixed order: views first, then data, listeners, services and
 * receivers. After those steps it makes its calls into the imported library classes with the
 * activity.
 */
package com.android.miaochuan.ui;

import com.umeng.a.a;

/**
 * 初始化组件
 * <p>
 */
class InitTask implements Runnable {

    final MuenActivity activity;

    InitTask(MuenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initViews();
        activity.initData();
        activity.initListeners();
        activity.initServices();
        activity.registerReceivers();

        a.a(60000L);
        a.c(activity);
        a.d(activity);
        com.umeng.fb.b_2.a(activity, com.umeng.fb.a_2.AlertDialog);
    }

}
