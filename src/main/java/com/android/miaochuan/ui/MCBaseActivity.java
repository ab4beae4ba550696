/*
 * Base activity whose toast helpers post to a Handler made with the activity, so toasts can be
 * asked for from any thread, plus debug and exception logging tagged with the runtime class name.
 */
package com.android.miaochuan.ui;

import android.app.Activity;
import android.os.Handler;

import com.android.miaochuan.util.LogUtil;

public class MCBaseActivity extends Activity {
    private Handler handler = new Handler();

    public void showToastRes(int resId) {
        handler.post(new ToastResourceRunnable(this, resId));
    }

    public void logMessage(String msg) {
        LogUtil.debug(getClass().toString(), msg);
    }

    public void logError(Throwable throwable) {
        LogUtil.logException(getClass().toString(), throwable);
    }

    public void showToast(String string) {
        handler.post(new ToastMessageRunnable(this, string));
    }
}
