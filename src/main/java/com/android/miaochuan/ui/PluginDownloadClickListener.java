/*
 * Click handler on the tip dialog: it closes the dialog and asks the activity to prepare the
 * network for pluginTask. The PluginDownloadCallback it passes carries openAfterDownload.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.pelvodex.dwon.model.DownloadBean;

class PluginDownloadClickListener implements View.OnClickListener {

    final MuenActivity activity;

    private final boolean openAfterDownload;

    private final DownloadBean pluginTask;

    PluginDownloadClickListener(MuenActivity activity, DownloadBean pluginTask, boolean openAfterDownload) {
        this.activity = activity;
        this.pluginTask = pluginTask;
        this.openAfterDownload = openAfterDownload;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();

        // The callback holds this listener, which is how the later steps reach the activity.
        activity.prepareNetwork(activity, pluginTask, new PluginDownloadCallback(this, openAfterDownload));
    }
}
