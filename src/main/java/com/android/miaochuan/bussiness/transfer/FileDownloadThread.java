package com.android.miaochuan.bussiness.transfer;

import android.util.Log;

import com.android.miaochuan.bussiness.support.FileTypeChecker;
import com.android.miaochuan.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程
 */

public class FileDownloadThread extends Thread {
	/**
	 * Populated only when downloadUrl is null; run() then reads from this file instead of the
	 * network.
	 */
	private File fileSave;
	/** File URL path */
	private URL downloadUrl;
	private File file;
	/** Range start position **/ 
	private long startPos;
	/** Range end position **/ 
	private long endPos;
	/** Current download position */
	private long currentPos;
	/** Position in the local file where writing starts */
	private long transfered;
	/** Flag is complete 1.threadfile downloaded is complete 2.runtime or error cause the download failed*/
	private boolean finished = false;
    /** Downloaded size */
	private long downSize=0;
	/** Stop identification  false：being downloaded true：to stop downloading the mark*/
	private boolean isStop=false;
	/** Retry the number of downloads */
	private int retry = 0;

	/**
	 * startPos and endPos bound the byte range this thread requests; transfered is the offset in
	 * the local file where its bytes are written.
	 */
	public FileDownloadThread(URL downloadUrl, File file, long startPos,
			long endPos, long transfered) {
		this.downloadUrl = downloadUrl;
		this.file = file;
		this.startPos = startPos;
		// Reading starts at the start of the range, so the current position begins there.
		this.currentPos = startPos;
		this.endPos = endPos;
		this.transfered = transfered;
	}

	public void log(String msg) {
		LogUtil.debug(getClass().toString(), msg);
	}

	public void logError(Throwable throwable) {
		LogUtil.logException(getClass().toString(), throwable);
	}
	
	/**
	 * Checked once per buffer in the read loop, so a stop takes effect after the current read
	 * returns, not mid-read.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/**
	 * Set to true in the finally block of run() whether the download succeeded, failed or was
	 * stopped, so it does not imply success.
	 */
	public boolean isFinished() {
		return finished;
	}

	public long getDownloadedSize() {
		return downSize;
	}

	/**
	 * Fetches bytes startPos..endPos and writes them into the local file from offset transfered,
	 * counting what falls inside the range.
	 */
	public void run()  {
		System.out.println("线程开始下载");
		byte[] buf = new byte[16 * 1024];
		HttpURLConnection conn = null;
		File rec = null;
		RandomAccessFile fos = null;
		BufferedInputStream bis = null;
		try {
			if(downloadUrl!=null)
			{
				conn = (HttpURLConnection) downloadUrl.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type",
						"application/vnd.android.package-archive");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", downloadUrl.toString());
				conn.setRequestProperty("Charset", "UTF-8");
				// HTTP ranges are inclusive at both ends, so "bytes=0-99" asks for 100 bytes.
				conn.setRequestProperty("Range", "bytes=" + startPos + "-"
						+ endPos);
				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; "
								+ "Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; "
								+ ".NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; "
								+ ".NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
				 conn.setAllowUserInteraction(true);
		
				 int resp = conn.getResponseCode();
				 Log.i("pelvodex", startPos+"   "+endPos+"更新时服务器状态码："+resp);
				 // 200 means the server ignored the Range header and sends the whole body; 206
				 // means it honoured it. Anything else aborts via the catch block.
				 if (resp != HttpURLConnection.HTTP_OK
						 && resp != HttpURLConnection.HTTP_PARTIAL)// 如果服务器返回 非(200||206)
					throw new Exception("server ResponseCode = " + resp);
				 
				 bis = new BufferedInputStream(conn.getInputStream(), 16 * 1024);
				 // 200: the body starts at byte 0, so the bytes before startPos are skipped.
				 long skipped = 0, n = 0;
				 while (resp == HttpURLConnection.HTTP_OK && skipped < startPos
						 && (n = bis.skip(startPos - skipped)) > 0)
					 skipped += n;
			}
			else
			{
				
				rec = this.fileSave;
				bis = new BufferedInputStream(new FileInputStream(rec), 16*1024);
				conn=null;
			}
			
			if(conn != null && !FileTypeChecker.hasExtension(conn.getURL().toString(), new String[]{"apk"}))//判断是否为apk
			{
				Log.i("pelvodex", "更新时 "+conn.getURL().toString());
				return;
			}

			if (bis != null) {
				int len = 0;
				fos = new RandomAccessFile(file, "rw");// 把文件写到本地
				// Seeking to transfered lets several threads write disjoint parts of the same file
				// through separate handles.
				fos.seek(transfered); 
				finished = false;
				// The loop ends at end of stream, on a stop request, or once currentPos passes
				// endPos (the range is inclusive), whichever comes first.
				while (currentPos <= endPos && !isStop &&
						(len = bis.read(buf, 0, 16 * 1024)) != -1)// 如果没有下载完毕并且isStop标志为false继续下载循环
				{
					fos.write(buf, 0, len);
					currentPos += len; // 当前线程下载的位置
					if (currentPos > endPos)//如果当前下载位置 大于当前点下载的终点 只计算终点以内的部分
					{
						downSize += (len - (currentPos - endPos) + 1);
					} else {
						downSize += len;
					}
				}
				log("FileDownloadThrea  线程被停止");
			}
		

			
		} catch (Exception e) {
			logError(e);
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (bis != null)
					bis.close();
			} catch (Exception e1) {
			}
			// Always runs, so callers polling isFinished() see true after any exception too.
			finished = true; // 调用是否成功标志写为true
		}

		return;
	}
	
}
