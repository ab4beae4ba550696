/*
 * Callbacks for a file connection: connection established, progress with byte counts and transfer
 * rate, per-file messages, and errors.
 */
package com.android.miaochuan.bussiness.store;

import com.android.miaochuan.transfer.FileDataVo;

public interface ConnectionListener {

    public void onConnected();

    public void onProgress(FileDataVo fileVo, long totalBytesTransferred, long fileBytesTransferred, long bytesPerSecond);

    public void onMessage(FileDataVo fileVo, String message);

    public void onError(String msg);

}
