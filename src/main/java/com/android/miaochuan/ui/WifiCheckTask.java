/*
 * Background check run before a plugin download. It releases the hotspot, and if the phone is
 * still joined to one of this app's networks, it spends up to about ten seconds trying to move
 * back to the previous network. It then posts RefreshViewTask to MuenActivity's handler, followed
 * by WifiSuccessTask or WifiFailureTask depending on whether any wait budget is left.
 */
package com.android.miaochuan.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.miaochuan.bussiness.hotspot.ConnectionManager;
import com.android.miaochuan.bussiness.hotspot.state.ApStateChecker;
import com.android.miaochuan.bussiness.hotspot.state.WifiHelper;
import com.android.miaochuan.ui.view.LoadingDialog;
import com.android.miaochuan.util.NetworkUtil;
import com.android.miaochuan.util.PatternUtil;
import com.pelvodex.dwon.model.DownloadBean;

class WifiCheckTask implements Runnable {

    final MuenActivity activity;
    private final Context context;
    private final LoadingDialog dialog;
    private final DownloadCallback callback;
    private final DownloadBean plugin;

    WifiCheckTask(MuenActivity activity, Context context, LoadingDialog dialog, DownloadCallback callback, DownloadBean plugin) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // wait is a budget in milliseconds that drops by 1000 for each one-second sleep; a value
        // above zero at the end means success.
        int wait = 10000;
        ConnectionManager connection = ConnectionManager.getInstance(activity);
        ApStateChecker checker = connection.getStateChecker();
        checker.canDisable();

        WifiHelper wifi = connection.getWifiHelper();
        WifiInfo w = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();

        // If the SSID does not match, the loop is skipped and wait stays 10000, so success is
        // posted at once.
        if (w != null && w.getSSID() != null && PatternUtil.isPelvodexName(w.getSSID())) {
            // 当前连接的是本应用创建的热点

            wifi.reconnectPreviousNetwork();
            // 循环检测等待连接上AP
            while (wait > 0) {
                try {
                    if (NetworkUtil.isWifiConnected(context)) {
                        w = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                        if (w != null && w.getSSID() != null && PatternUtil.isPelvodexName(w.getSSID())) {
                            // 仍连接在本应用的热点上,继续切换
                            wifi.reconnectPreviousNetwork();
                            // 剩余等待时间不足5S时再做一次处理
                            if (wait < 5000) {
                                wifi.enableWifi();
                            }
                        } else if (w != null && w.getSSID() != null && w.getIpAddress() != 0) {
                            // 已连接到其它AP
                            Thread.sleep(3000);
                            // Joining another AP with a non-zero IP address counts as success:
                            // after a three-second pause the loop ends with wait still positive.
                            break;
                        }

                    } else if (NetworkUtil.isMobileConnected(context)) {
                        // 网络的连接方式为移动网络
                        Thread.sleep(3000);
                        w = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                        if (w != null && w.getSSID() != null && PatternUtil.isPelvodexName(w.getSSID())) {
                            // On mobile data, a still-matching SSID zeroes wait and so counts as
                            // failure; otherwise the loop ends with wait positive.
                            wait = 0;
                        }
                        break;
                    }
                    // Example: with no network at all, neither branch fires, ten passes take wait
                    // from 10000 to 0 and failure is posted; while still on the app's hotspot,
                    // enableWifi is first called on the pass where wait is 4000.
                    wait = wait - 1000;
                    // 等待1s 继续
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop goes on; an interrupt during a
                    // three-second pause skips that branch's break.
                    activity.logError(e);
                }
            }
        }

        // The refresh is posted before the result task, so on the handler's queue it runs first.
        MuenActivity.handler.post(new RefreshViewTask(this));

        if (wait > 0) {
            MuenActivity.handler.post(new WifiSuccessTask(this, dialog, callback, plugin));
        } else {
            MuenActivity.handler.post(new WifiFailureTask(this, dialog, callback, plugin));
        }
    }

}
