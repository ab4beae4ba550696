/*
 * Runnable that shows its stored text in a long toast for the given activity when run.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.util.ToastUtil;

class ShowTipTask implements Runnable {

    final MuenActivity activity;

    private final String text;

    ShowTipTask(MuenActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        ToastUtil.showLongToast(activity, text);
    }
}
