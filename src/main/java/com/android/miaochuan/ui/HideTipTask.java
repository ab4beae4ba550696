package com.android.miaochuan.ui;

import com.android.miaochuan.util.ToastUtil;

class HideTipTask implements Runnable {

    final MuenActivity activity;

    private final String text;

    HideTipTask(MuenActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // Despite the name, this shows a short toast.
        ToastUtil.showShortToast(activity, text);
    }
}
