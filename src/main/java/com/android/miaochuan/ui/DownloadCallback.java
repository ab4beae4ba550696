/*
 * Callback pair reporting whether the download described by a DownloadBean succeeded or failed.
 */
package com.android.miaochuan.ui;

import com.pelvodex.dwon.model.DownloadBean;

public interface DownloadCallback {

public void  onDownloadSuccess(DownloadBean data);
public void onDownloadFailed(DownloadBean data);
}
