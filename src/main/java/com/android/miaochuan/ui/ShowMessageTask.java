/*
 * Holds an activity and a text so that a short toast can be shown later when run; ShowTipTask is
 * the same, but with a long toast.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.util.ToastUtil;

class ShowMessageTask implements Runnable {

    final MuenActivity activity;

    private final String text;

    ShowMessageTask(MuenActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // Short toast, shown on the UI thread.
        ToastUtil.showShortToast(activity, text);
    }
}
