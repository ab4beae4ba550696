/*
 * Background task that downloads the update APK from the URL in params[0], then verifies and
 * installs it. doInBackground probes the URL, counting the body itself when no length is sent, and
 * fetches an MD5 if the activity has none. It then starts one FileDownloadThread that resumes from
 * the saved file size and polls it every second, publishing percent, bytes and total.
 * onDownloadResult installs on a verified 100 percent and retries failed verification, first from
 * the same link and then from defaultUrl. It restarts the task for any partial result.
 */
package com.android.miaochuan.ui;

import android.os.AsyncTask;
import android.os.Environment;

import com.android.miaochuan.bussiness.transfer.FileDownloadThread;
import com.android.miaochuan.util.NetworkUtil;
import com.android.miaochuan.util.PackageUtil;
import com.android.miaochuan.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

	final UpdateMCActivity activity;

	/**
	 * Sized for one download thread, matching the count of one used in the split loop below.
	 */
	private FileDownloadThread[] threads = new FileDownloadThread[1];

	public DownloadTask(UpdateMCActivity activity) {
		this.activity = activity;
	}

	/**
	 * 下载apk文件
	 */
	@Override
	protected Integer doInBackground(String... params) {
		String url = params[0];
		// Stays -1 when the response is not HTTP OK or an exception strikes before any progress is
		// computed; onDownloadResult treats -1 as a network error.
		int percent = -1;
		try {
			int loadtotalBytes = -1;
			// 如果服务器不支持多线程 下载一段时间之后可能会出现线程暂停 重新启动一个线程继续下载
			final int timerCircle = 1000; // 1000毫秒
			// 进度连续停滞的次数上限
			int maxStallCount = timerCircle / 50;
			int remainderBytes = 0;
			boolean finish = false;
			int stallCount = 0;
			int lastPercent = 0;

			HttpURLConnection conn = NetworkUtil.openConnection(url);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {// 如果请求成功
				InputStream inputStream = conn.getInputStream();
				// 取得数据源头
				String downloadUrl = conn.getURL().toString();
				activity.logMessage("下载地址:" + downloadUrl);

				// 取得数据存放文件的名称
				String file = activity.apkFileName;

				// 取得数据大小
				int filesize = conn.getContentLength();
				// With no content length, the whole body is read into memory only to count its
				// bytes, and a second connection is opened for the stream.
				if (filesize == -1) {// 存在getContentLength不能返回实际长度的可能性
					ByteArrayOutputStream swapstream = new ByteArrayOutputStream();
					byte[] buff = new byte[1024];
					int rc = 0;
					while ((rc = inputStream.read(buff, 0, 1024)) > 0) {
						swapstream.write(buff, 0, rc);
					}
					byte[] in2b = swapstream.toByteArray();// 取得数据字节
					filesize = in2b.length;
					swapstream.flush();
					swapstream.close();
					// 重新获取下载流
					HttpURLConnection connHasContentLength = NetworkUtil.openConnection(url);
					inputStream = connHasContentLength.getInputStream();
				}
				// The probe stream is closed here; the actual bytes are fetched by the download
				// thread through its own URL.
				inputStream.close();
				conn.disconnect();

				// 如果没有读取到md5验证码，那么就去远程服务器获取
				if (activity.serverMd5 == null || activity.serverMd5.equals("")) {
					activity.serverMd5 = activity.fetchServerMd5("5", downloadUrl);
				}
				StorageUtil su = StorageUtil.getInstance();
				if (su.checkStorageMounted()) {
					// 先创建文件夹,无此文件夹则不能直接创建文件
					su.createDirectories("mmywifiap/");
				}
				// The directory is created only when storage is mounted; the file name comes from
				// the activity.
				File fileSave = su.createFile("mmywifiap/" + file);
				activity.logMessage("文件保存的绝对地址" + fileSave.getAbsolutePath());

				// The existing file length is the resume point; a new file gives 0.
				long downloadedAllSize = fileSave.length();
				// 根据文件的总长度来分块
				int range = filesize / 1;
				// 分块后余下的字节数
				remainderBytes = filesize % 1;
				long startPos = 0;
				int endPos = 0;
				for (int i = 0; i < 1; i++) {
					// Example: filesize 5000 with 2000 bytes already saved gives range 5000,
					// startPos 2000 and endPos 5000.
					startPos = i * range + downloadedAllSize;
					if (i == 0) {
						endPos = (i + 1) * range;
					} else {
						endPos = (i + 1) * range - 1;
					}
					FileDownloadThread downloadThread = new FileDownloadThread(new URL(url), fileSave, startPos, endPos, i * range + downloadedAllSize);
					downloadThread.setName("Thread" + i);
					downloadThread.start();
					threads[i] = downloadThread;
				}

				// remainderBytes is always 0 because filesize % 1 is 0, so the starting total is
				// just the bytes already on disk.
				loadtotalBytes = remainderBytes + (int) downloadedAllSize;
				// Example: 2000 of 5000 bytes gives 2000 * 1.0 / 5000 * 100 = 40.
				percent = Double.valueOf(loadtotalBytes * 1.0 / filesize * 100).intValue();

				// The loop also ends as soon as the activity reports it is destroyed.
				while (!finish && !activity.destroyed) {
					loadtotalBytes = remainderBytes + (int) downloadedAllSize;
					finish = true;
					for (int i = 0; i < threads.length; i++) {
						// The total is the bytes on disk at start plus what each thread has
						// written since.
						loadtotalBytes += threads[i].getDownloadedSize();
						if (!threads[i].isFinished()) {
							finish = false;
						}
					}
					// 获取下载处百分比
					percent = Double.valueOf(loadtotalBytes * 1.0 / filesize * 100).intValue();
					Thread.sleep(timerCircle);
					// 如果前后两次进度相同，说明下载停滞，停滞过久则停止所有下载线程
					if (lastPercent != 0 && lastPercent != percent) {
						stallCount = 0;
					} else {
						stallCount++;
						if (stallCount >= maxStallCount) {
							for (int i = 0; i < threads.length; i++) {
								threads[i].setStop(true);
								threads[i].interrupt();
							}
							System.out.println("================线程阻塞===============");
							break;
						}
					}

					// 消息广播，更新进度条
					publishProgress(percent, loadtotalBytes, filesize);
					lastPercent = percent;
				}

				// Every thread is told to stop, whether the loop finished, stalled or ended
				// because the activity was destroyed.
				for (int i = 0; i < threads.length; i++) {// 停止所有下载线程
					threads[i].setStop(true);
				}

			} else {
				return -1;
			}
			return percent;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception the stack trace is printed and the last computed percent is returned.
		return percent;
	}

	/**
	 * 更新异步执行下载任务 progress进度，和loadtotalBytes已经下载的字节数， totarlBytes总字节数
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.showProgress(values);
	}

	/**
	 * 异步执行下载任务结束， 从doInBackground接收返回值，即下载的百分比，判断是否下载是否成功
	 * 成功则直接在自己内部调用下载文件安装的代码，不成功则重新下载或弹出错误处理提示信息
	 * 
	 * @param percent
	 */
	@Override
	protected void onPostExecute(Integer percent) {
		onDownloadResult(percent);
	}

	/**
	 * Chooses the next step from the returned percent; onPostExecute calls it on the UI thread.
	 */
	protected void onDownloadResult(Integer percent) {
		// 如果已经停止此次Activity
		if (activity.destroyed) {
			// Notification id 20120920 is the same one cancelled after a successful install.
			activity.notificationManager.cancel(20120920);
		} else {
			// Full download: the path is rebuilt under external storage and checked against
			// serverMd5 before installing.
			if (percent >= 100) {// 说明文件已经下载完毕 开始安装文件
				String filename = activity.apkFileName;
				activity.logMessage("filename == " + filename);
				String absolutePath = Environment.getExternalStorageDirectory() + "/".trim() + "mmywifiap/" + filename;
				activity.logMessage("绝对地址 : " + absolutePath);
				boolean verify = activity.verifyMd5(activity.serverMd5, absolutePath);
				if (verify) {
					// 创建安装的通知栏
					activity.showInstallNotification();
					PackageUtil.getInstance(activity).installApk(activity, absolutePath);
					activity.notificationManager.cancel(20120920);
					activity.finish();
				} else {
					// retryCount 0 deletes the file and downloads the same link again; retryCount
					// 1 switches to defaultUrl and clears the MD5 so it is fetched for the new
					// URL; from 2 on it deletes the file and stops with a toast.
					if (activity.retryCount < 1) {
						activity.logMessage("重复下载次数 " + activity.retryCount);
						activity.retryCount++;
						activity.deleteDownloadedFile(activity.link);
						new DownloadTask(activity).execute(activity.link);
					} else if (activity.retryCount < 2) {
						activity.retryCount++;
						activity.deleteDownloadedFile(activity.link);
						activity.link = activity.defaultUrl;
						activity.serverMd5 = null;
						new DownloadTask(activity).execute(activity.link);
						activity.logMessage("转用备用的下载地址 " + activity.link);
					} else {
						activity.deleteDownloadedFile(activity.link);
						activity.showToast("请链接网络执行该操，点亮移动生活！");
					}
				}
			} else if (percent == -1) {// 文件下载出现错误，以后统一处理错误问题
				// -1 comes from a non-OK response or an early exception, and only a toast is
				// shown.
				activity.showToast("请链接网络执行该操，点亮移动生活！");
			} else {
				// Any other percent, such as a stall or an exception partway through, restarts the
				// download from the same link, resuming from the saved file length.
				new DownloadTask(activity).execute(activity.link);
			}
		}
	}

}
