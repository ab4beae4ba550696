/*
 * Receives the result of preparing the network for a plugin. On success it starts the plugin
 * download and later posts OpenMiniBrowserTask; on failure it shows a tip and goes no further.
 */
package com.android.miaochuan.ui;

import com.pelvodex.dwon.model.DownloadBean;

class PluginDownloadCallback implements DownloadCallback {

    final PluginDownloadClickListener clickHandler;
    private final boolean openBrowser;

    PluginDownloadCallback(PluginDownloadClickListener clickHandler, boolean openBrowser) {
        this.clickHandler = clickHandler;
        this.openBrowser = openBrowser;
    }

    @Override
    public void onDownloadSuccess(DownloadBean pluginTask) {
        clickHandler.activity.downloadPlugin(pluginTask);

        // The browser step is posted with a delay of 1000 after downloadPlugin returns;
        // openBrowser comes unchanged from the click listener.
        MuenActivity.handler.postDelayed(new OpenMiniBrowserTask(this, openBrowser), 1000);
    }

    @Override
    public void onDownloadFailed(DownloadBean pluginTask) {
        clickHandler.activity.showTip("准备网络失败，插件下载终止");
    }
}
