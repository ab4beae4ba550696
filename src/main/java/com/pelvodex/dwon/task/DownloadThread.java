/*
 * Copies an HTTP response body into a file on its own thread and records progress in the bean. run
 * first checks the connection URL's extension against the bean's postfix. It then streams 16 KB
 * chunks until end of stream, or until cancelled is set from outside, and leaves an outcome code
 * in resultState. Any error other than an extension mismatch is logged and passed to the task's
 * listener, and to the dialog listener when notifications are enabled. The connection is
 * disconnected on every path.
 */
package com.pelvodex.dwon.task;

import com.pelvodex.dwon.model.DownloadBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class DownloadThread extends Thread {

    final DownloadTask owner;
    /**
     * Outcome code set by run: 0 before an outcome, 1 complete, 2 failed with an exception, 3
     * extension mismatch, 4 cancelled.
     */
    int resultState = 0;

    private DownloadBean bean;
    private File file;
    private long downloadedBytes;
    boolean finished = false;
    /**
     * Checked before each read. Setting it from another thread stops the copy after the current
     * chunk.
     */
    boolean cancelled = false;
    private HttpURLConnection connection = null;

    public DownloadThread(DownloadTask task, DownloadBean info,
                          HttpURLConnection http, File saveFile) {
        super();
        owner = task;
        bean = info;
        connection = http;
        file = saveFile;
    }

    @Override
    public void run() {
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        InputStream is = null;
        owner.logDebug("线程开始下载");
        byte[] buf = new byte[16 * 1024];
        try {
            String postfix = bean.getPostfix();
            boolean isRightPostfix = DownloadTask.hasExtension(connection.getURL()
                    .toString(), new String[]{postfix});
            if (!isRightPostfix) {
                owner.logDebug("后缀不匹配 " + connection.getURL().toString());
                // The code is carried as the exception message so the catch block can recognise
                // this case and skip the error callbacks.
                resultState = 3;
                throw new Exception(resultState + "");
            }
            is = connection.getInputStream();
            if (is == null) {
                throw new Exception("得不到网络数据流");
            }
            downloadedBytes = 0L;
            bis = new BufferedInputStream(is, 16 * 1024);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos, 16 * 1024);
            finished = false;
            while (!cancelled) {
                int length = bis.read(buf, 0, buf.length);

                if (length == -1) {
                    break;
                }
                bos.write(buf, 0, length);
                downloadedBytes += length;
                // Progress is stored in the shared bean so that callers can read it there.
                bean.setProgress(downloadedBytes);
            }
            if (cancelled) {
                resultState = 4;
            } else {
                // The flush happens only on a normal end. finished is set after the flush, so a
                // true value means the buffered data was written out.
                bos.flush();
                resultState = 1;
                finished = true;
            }
        } catch (Exception e) {
            // A message equal to "3" marks the extension mismatch thrown above. That case is only
            // logged, so listeners receive no onError for it.
            if ((3 + "").equals(e.getMessage())) {
                resultState = 3;
                owner.logDebug("catch 异常类型：" + resultState);
            } else {
                resultState = 2;
                owner.logError(e);
                if (owner.listener != null) {
                    owner.listener.onError(bean, e);
                }

                if (owner.notifyEnabled) {
                    owner.defaultListener.onError(bean, e);
                }
            }
        } finally {
            try {
                // Stream cleanup. Any exception raised while flushing or closing is swallowed.
                if (bos != null) bos.flush();
                if (fos != null) fos.close();
                if (bos != null) bos.close();
                if (bis != null) bis.close();
            } catch (Exception e) {

            }
            connection.disconnect();
        }
    }
}
