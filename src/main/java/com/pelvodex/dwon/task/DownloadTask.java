package com.pelvodex.dwon.task;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.miaochuan.bussiness.support.HttpFormClient;
import com.android.miaochuan.util.NetworkUtil;
import com.pelvodex.dwon.model.DownloadBean;
import com.pelvodex.dwon.util.DialogFactory;
import com.pelvodex.dwon.util.LogUtil;
import com.pelvodex.dwon.util.Md5Util;
import com.pelvodex.dwon.util.ResourceUtil;

public class DownloadTask extends AsyncTask {
	DownloadCallback listener = null;
	boolean notifyEnabled = false;
	boolean inBackground = false;
	private Map threads = new HashMap();
	private Map md5Map = new HashMap();
	private HttpFormClient httpHelper = null;
	DecimalFormat sizeFormat = new DecimalFormat("#####0.00");
	private int notificationId = 20120906;
	private int maxRetries = 3;
	private int retryCount = 0;
	Context context = null;
	DownloadBean currentInfo = null;
	private DownloadHandler handler = null;
	private boolean running = false;
	boolean silent = false;
	private int notificationIcon = 0;
	AlertDialog progressDialog = null;
	ProgressBar progressBar = null;
	TextView titleView = null;
	TextView progressText = null;
	TextView sizeText = null;
	TextView downSizeText = null;
	DownloadCallback defaultListener = new DialogDownloadListener(this);

	public DownloadTask(Context context, int notificationIcon) {
		this.context = context;
		this.notificationIcon = notificationIcon;
		handler = new DownloadHandler(this, context.getMainLooper());
		httpHelper = HttpFormClient.getInstance();
	}

	private int getLayoutId(String name) {
		return ResourceUtil.getResourceId(context, "layout", name);
	}

	public static String formatSize(double size) {
		String result = "";
		if (size > 0) {
			DecimalFormat dff = new DecimalFormat("#.0");
			double sizeKb = size / 1024;
			if (sizeKb > 1024) {
				DecimalFormat dffmb = new DecimalFormat("#.00");
				BigDecimal val = new BigDecimal(sizeKb / 1024.0);
				String str = dffmb.format(val);
				result = str + "M";

			} else {
				BigDecimal val = new BigDecimal(sizeKb);
				String str = dff.format(val);
				result = str + "K";
			}
		}
		return result;
	}

	public static void installApk(Context context, String filePath) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void startMd5Fetch(DownloadBean bean,
			String url) {
		String md5 = (String) this.md5Map.get(bean.getId());
		if ((md5 == null) || (md5.equals(""))) {
			Md5FetchRunnable fetchRunnable = new Md5FetchRunnable(
					this, bean, url);
			new Thread(fetchRunnable).start();
			return;
		}
		logDebug("md5 已经有了,别在找见哥了");
	}

	private void downloadFile(DownloadBean bean,
			HttpURLConnection connection, File file)
			throws Throwable {
		startMd5Fetch(bean, connection.getURL()
				.toString());

		Thread.sleep(500L);
		DownloadThread downloadThread = new DownloadThread(this,
				bean, connection, file);
		downloadThread.start();
		this.threads.put(bean.getId(), downloadThread);

		long lastProgress = 0;
		while (!downloadThread.finished && !downloadThread.cancelled) {
			if ((downloadThread.resultState != 2)
					&& (downloadThread.resultState != 3)) {
				long progress = bean.getProgress();
				if (progress > lastProgress) {
					publishProgress(new DownloadBean[] { bean });
					lastProgress = progress;
				}
				try {
					Thread.sleep(500L);
				} catch (InterruptedException interruptedException) {
					logError(interruptedException);
				}
				continue;
			}
			// the thread failed: stop it and retry on a new connection while attempts remain
			downloadThread.cancelled = true;
			if (this.retryCount < this.maxRetries) {
				this.retryCount += 1;
				downloadFile(bean, NetworkUtil.openConnection(bean.getLink()),
						file);
				return;
			}
			break;
		}

		if ((downloadThread.resultState == 1)) {
			String serverMd5 = (String) this.md5Map.get(bean.getId());
			String filePath = getFilePath(bean);
			if (serverMd5 == null || serverMd5.length() <= 0) {
				PackageManager pm = context.getPackageManager();

				logDebug("filePath" + filePath);
				PackageInfo pinfo = pm.getPackageArchiveInfo(filePath,
						PackageManager.GET_ACTIVITIES);
				if (pinfo == null) {
					downloadThread.resultState = 2;
					file.delete();
					Thread.sleep(500L);
					this.retryCount = this.maxRetries;
					throw new Exception(
							"获取不到服务md5值得验证→  下载文件无法解析成为一个apk");
				} else {
					downloadThread.resultState = 1;
				}
			} else {
				String md5 = Md5Util.fileMd5(filePath);
				logDebug("server_md5 = " + serverMd5 + "    local_md5 = " + md5);
				if (md5 == null || !serverMd5.toLowerCase().equals(md5.toLowerCase())) {
					downloadThread.resultState = 2;
					file.delete();
					Thread.sleep(500L);
					this.retryCount = this.maxRetries;
					throw new Exception("本地额MD5，与服务器的不匹配，server_md5 = " + serverMd5 + "    local_md5 = " + md5);
				}
				downloadThread.resultState = 1;
			}
		}

		bean.setDownState(downloadThread.resultState);
	}

	void logError(Throwable throwable) {
		LogUtil.exception(getClass().toString(), throwable);
	}

	public static boolean hasExtension(String fileAndExtension,
			String[] extensions) {
		int start = fileAndExtension.lastIndexOf(".") + 1;
		int end = fileAndExtension.length();
		String str = fileAndExtension.substring(start, end).toLowerCase();

		for (int i = 0; i < extensions.length; i += 1) {
			if (str.equals(extensions[i])) {
				return true;
			}
		}
		return false;
	}

	private int getIdResId(String name) {
		return ResourceUtil.getResourceId(context, "id", name);
	}

	void showProgressDialog() {
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "layout",
						"mc_down_progress_dialog"), null);
		progressDialog = DialogFactory.createAlertDialog(context);
		progressDialog.setTitle("下载插件");
		progressDialog.setView(view);
		progressBar = (ProgressBar) view
				.findViewById(getIdResId("progress_bar"));
		titleView = (TextView) view.findViewById(getIdResId("title"));
		progressText = (TextView) view.findViewById(getIdResId("progress"));
		sizeText = (TextView) view.findViewById(getIdResId("size"));
		downSizeText = (TextView) view.findViewById(getIdResId("down_size"));
		progressDialog.setButton("取消", new CancelClickListener(this));
		progressDialog.setButton2("后台运行", new RunInBackgroundClickListener(this));
	}

	void showDownloadNotification(DownloadBean bean) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService("notification");
		Notification notification = new Notification(
				android.R.drawable.stat_sys_download, "插件正在下载",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(context
				.getPackageName(),
				getLayoutId("download_notification"));
		notification.contentView.setProgressBar(
				getIdResId("nf_progressbar"),
				(int) bean.getSize(),
				(int) bean.getProgress(), false);
		notification.contentView.setImageViewResource(
				getIdResId("nf_icon"),
				android.R.drawable.stat_sys_download);
		notification.contentIntent = PendingIntent.getActivity(context,
				0, new Intent(), 0);
		String progress = "0.0%";
		if (bean.getSize() != 0L)
			progress = new StringBuilder().append(
					this.sizeFormat.format(100.0F
							* ((float) bean.getProgress() / (float) bean
									.getSize()))).append("%").toString();
		notification.contentView.setTextViewText(
				getIdResId("nf_progress"), progress);
		notification.contentView.setTextViewText(getIdResId("nf_title"),
				"下载" + bean.getTitle() + "中...");
		notification.contentView.setTextViewText(
				getIdResId("nf_down_size"),
				"已下载"
						+ formatSize((double) bean.getProgress()));
		notificationManager.notify(this.notificationId, notification);
	}

	void fetchMd5FromServer(DownloadBean bean, String url) {
		int i = 0;
		for (;;) {
			if (i >= 5)
				return;
			try {

				String local_id = bean.getId();

				String md5_url_api = ("http://downloads.example/md5.php");

				String[] param = new String[] { "id", "url" };
				String[] value = new String[] { local_id, url };

				String jsonStr = this.httpHelper.postForm(this.context,
						md5_url_api, param, value);
				JSONObject json = new JSONObject(jsonStr);
				int status = json.getInt("status");
				String md5 = null;
				if (status == 1) {
					JSONObject data = json.getJSONObject("data");
					md5 = data.getString("md5");
					this.md5Map.put(bean.getId(), md5);
				} else {
					this.md5Map.put(bean.getId(), null);
				}
				logDebug(new StringBuilder().append("取得到服务器的md5: ")
						.append(md5).toString());
				return;

			} catch (Exception exception) {
				logError(exception);
				i++;
			}
		}
	}

	final void cancelNotification() {
		((NotificationManager) this.context
				.getSystemService("notification"))
				.cancel(this.notificationId);
	}

	void showInstallNotification(DownloadBean bean) {
		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService("notification");
		Notification notification = new Notification(
				this.notificationIcon, bean.getTitle(),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Uri uri = Uri.fromFile(new File(getFilePath(bean)));
		Intent intent = new Intent("android.intent.action.VIEW",
				uri);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName("com.android.packageinstaller",
				"com.android.packageinstaller.PackageInstallerActivity");
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this.context, 0, intent, this.notificationId);
		notification.setLatestEventInfo(this.context,
				bean.getTitle(), "下载完成,点击安装。",
				pendingIntent);
		notificationManager.notify(this.notificationId, notification);
	}

	void logDebug(String message) {
		LogUtil.info(getClass().toString(), message);
	}

	final String getFilePath(DownloadBean bean) {
		return new StringBuilder().append(bean.getSavePath())
				.append(getFileName(bean)).toString();
	}

	private String getFileName(DownloadBean bean) {
		return new StringBuilder().append(bean.getTitle())
				.append(".").append(bean.getPostfix()).toString();
	}

	private void openInBrowser(DownloadBean bean) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri
					.parse(bean.getLink()));
			this.context.startActivity(intent);
		} catch (Exception firstException) {
			try {
				Uri uri = Uri.parse(bean.getLink());
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						uri);
				this.context.startActivity(viewIntent);
			} catch (Exception secondException) {
				logError(firstException);
			}
		}
		if (this.notifyEnabled)
			this.defaultListener.onClose(bean);
		if (this.listener != null)
			this.listener.onClose(bean);
		if (this.notifyEnabled)
			cancelNotification();
	}

	private void startDownload(DownloadBean dwBean) {
		String urlStr = dwBean.getLink();
		String savePath = dwBean.getSavePath();
		File saveDir = new File(savePath);
		saveDir.mkdirs();
		retryCount = 0;

		while (true) {
			if (retryCount >= this.maxRetries) {
				return;
			}
			try {
				HttpURLConnection connection = NetworkUtil.openConnection(urlStr);
				if (connection.getResponseCode() != 200 && connection.getResponseCode() != 206) {
					connection.disconnect();
					dwBean.setDownState(5);
					throw new Exception("网络返回状态码为："
							+ connection.getResponseCode()
							+ ", 网络返回状态错误，返回的状态应该为：200 或者 206");

				} else {
					String finalUrl = connection.getURL().toString();
					File targetFile = new File(saveDir, this.getFileName(dwBean));
					this.logDebug(new StringBuilder().append("文件的保存路径: ")
							.append(targetFile.getAbsolutePath()).toString());
					targetFile.createNewFile();
					dwBean.setFileName(finalUrl);
					dwBean.setSize((long) connection.getContentLength());
					this.logDebug(new StringBuilder().append("文件的总大小：")
							.append(targetFile.length()).append("   服务器数据大小 :")
							.append(dwBean.getSize()).toString());

					if (targetFile.length() == dwBean.getSize()
							&& targetFile.length() != 0) {
						dwBean.setDownState(1);
						dwBean.setProgress(dwBean.getSize());
						return;
					}

					this.downloadFile(dwBean, connection, targetFile);
					return;
				}
			} catch (MalformedURLException malformedURLException) {
				dwBean.setDownState(5);
				this.logError(malformedURLException);
			} catch (Throwable throwable) {
				dwBean.setDownState(5);
				this.logError(throwable);
			}
			retryCount++;
		}
	}

	public void cancelDownload() {
		DownloadThread downloadThread = (DownloadThread) this.threads
				.get(this.currentInfo.getId());
		if (downloadThread != null)
			downloadThread.cancelled = true;
	}

	public void setListener(DownloadCallback dwCallback) {
		this.listener = dwCallback;
	}

	protected DownloadBean downloadInBackground(DownloadBean[] beans) {
		try {
			this.running = true;
			this.currentInfo = beans[0];

			if (this.notifyEnabled)
				this.handler.post(new DownloadStarter(this));
			startDownload(beans[0]);
		} catch (Throwable throwable) {
			currentInfo.setDownState(5);
			if (listener != null) {
				openInBrowser(beans[0]);
				listener.onError(beans[0], throwable);
			}
			if (notifyEnabled) {
				openInBrowser(beans[0]);
				defaultListener.onError(beans[0], throwable);
			}
		}
		return beans[0];
	}

	protected void handleResult(DownloadBean result) {
		if (notifyEnabled) {
			switch (result.getDownState()) {
			case 1:
				defaultListener.onComplete(result);
				break;

			case 2:
				openInBrowser(result);
				defaultListener.onError(result, new Exception(
						"下载过程中有错误，具体自己看，其他的打印 "));
				break;

			case 3:
				openInBrowser(result);
				defaultListener.onError(result, new Exception(
						"请求下载地址的后缀名，与预期的不相同 "));
				break;

			case 4:
				defaultListener.onCancel(result);
				break;

			case 5:
				openInBrowser(result);
				defaultListener.onError(result, new Exception(
						"请求连接发生错误，具体自己看，其他的打印 "));
				break;
			}
		}
		if (listener != null) {
			switch (result.getDownState()) {
			case 1:
				listener.onComplete(result);
				break;

			case 2:
				openInBrowser(result);
				listener.onError(result, new Exception(
						"下载过程中有错误，具体自己看，其他的打印 "));
				break;

			case 3:
				openInBrowser(result);
				listener.onError(result, new Exception(
						"请求下载地址的后缀名，与预期的不相同 "));
				break;

			case 4:
				listener.onCancel(result);
				break;

			case 5:
				openInBrowser(result);
				listener.onError(result, new Exception(
						"请求连接发生错误，具体自己看，其他的打印 "));
				break;
			}
		}
		this.running = false;
		super.onPostExecute(result);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

	protected void handleProgress(DownloadBean[] beans) {
		if (this.listener != null)
			this.listener.onProgress(beans[0]);
		if (this.notifyEnabled)
			this.defaultListener.onProgress(beans[0]);
		super.onProgressUpdate(beans);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadInBackground((DownloadBean[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((DownloadBean)result);
	}

	@Override
	protected void onProgressUpdate(Object... progresses) {
		handleProgress((DownloadBean[]) progresses);
	}
}
