/*
 * Receives the app's custom broadcast actions for MuenActivity. onReceive compares the action with
 * each known string in turn, forwards to an activity method and returns after the first match.
 * Unknown actions, and check-update results whose check_type is not 1, are ignored.
 */
package com.android.miaochuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainBroadcastReceiver extends BroadcastReceiver
{
    final MuenActivity activity;

    MainBroadcastReceiver(MuenActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // An intent without an action makes the first equals call throw.
        String action = intent.getAction();
        if (action.equals("mmy_mc_msg_ex_need_send_message"))
        {
            String message = intent.getStringExtra("message");
            // The text goes to the static MuenActivity.targetUser, so it reaches whichever user
            // that field holds when the broadcast arrives.
            activity.sendChat(MuenActivity.targetUser, message);
            return;
        }
        if (action.equals("mmy_mc_exit"))
        {
            activity.exitApp();
            return;
        }
        if (action.equals("mmy_mc_need_disconnect"))
        {
            activity.disconnect();
            return;
        }
        if (action.equals("mmy_mc_goto_home"))
        {
            activity.clearState();
            activity.showHome();
            return;
        }
        if (action.equals("mmy_mc_use_plugin"))
        {
            // A missing type extra arrives as -1 and is still passed to usePlugin.
            int type = intent.getIntExtra("type", -1);
            activity.usePlugin(type);
            return;
        }
        if (action.equals("mmy_mc_user_infor"))
        {
            activity.updateUserInfo(intent);
            return;
        }
        if (action.equals("mmy_mc_check_update"))
        {
            // Only check_type 1 gives feedback. Result types 1 to 4 and 6 each show a fixed toast,
            // and any other type, including the default 0, shows nothing.
            int checkType = intent.getIntExtra("check_type", 0);
            if (checkType == 1)
            {
                switch (intent.getIntExtra("type", 0))
                {
                case 1:
                    activity.showToast("\u8be5\u7248\u672c\u662f\u6700\u65b0\u7684");
                    return;

                case 2:
                    activity.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u4e3a\u7a7a");
                    return;

                case 3:
                    activity.showToast("\u8fd4\u56de\u7684\u4e0b\u8f7d\u5730\u5740\u9519\u8bef");
                    return;

                case 4:
                    activity.showToast("\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u65f6\u9519\u8bef");
                    return;

                case 5:
                    // Result type 5 opens UpdateMCActivity and copies link, message and serverMD5
                    // from this broadcast into its extras.
                    Intent updateIntent = new Intent(activity, UpdateMCActivity.class);
                    updateIntent.putExtra("link", intent.getStringExtra("link"));
                    updateIntent.putExtra("message", intent.getStringExtra("message"));
                    updateIntent.putExtra("serverMD5", intent.getStringExtra("serverMD5"));
                    activity.startActivity(updateIntent);
                    return;

                case 6:
                    activity.showToast("\u627e\u4e0d\u5230\u5bf9\u5e94\u7684\u5e94\u7528");
                    return;
                }
            }
        }
    }
}
