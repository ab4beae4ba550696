/*
 * Runs one update check off the main thread. It posts device info as JSON to the update URL and
 * reads the reply. If the reply carries a download link that passes validation, it shows a
 * notification and broadcasts the update details. Outcomes go out as "mmy_mc_check_update"
 * broadcasts that carry the caller's check_type and a numeric result code. Only a shown
 * notification writes "update_mc_times", which MCUpdateServer.canCheckUpdate reads to throttle
 * type-0 checks.
 */
package com.android.miaochuan.bussiness.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.support.DeviceInfo;
import com.android.miaochuan.bussiness.support.FileTypeChecker;
import com.android.miaochuan.bussiness.support.JsonHttpUtil;
import com.android.miaochuan.util.NetworkUtil;
import com.android.miaochuan.util.UserPrefs;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class UpdateCheckTask implements Runnable {
	final MCUpdateServer server;

	/**
	 * 0 for a time-limited check and 1 for an unlimited one, as passed by MCUpdateServer; it is
	 * copied into every broadcast as check_type.
	 */
	private int checkType = 0;

	public UpdateCheckTask(MCUpdateServer service,int type) {
		this.server = service;
		this.checkType = type;
	}

	/**
	 * 广播发送更新状态信息 type==1 服务器返回"1" type==2 服务器错误 type==3 下载的APK链接无效
	 * type==4 下载的APK地址校验失败 type==5 通知栏显示更新 type==6 未找到启动界面
	 */
	private void sendStatusBroadcast(int check_type,int type) {
		Intent mIntent = new Intent("mmy_mc_check_update");
		mIntent.putExtra("check_type", check_type);
		mIntent.putExtra("type", type);
		// silentMode suppresses only the broadcasts sent through this method; the type-5 broadcast
		// in showUpdateNotification is always sent.
		if(!MCUpdateServer.silentMode){
		   server.sendBroadcast(mIntent);
		}
	}

	/**
	 * 在通知栏面板显示有新版本可供更新
	 */
	private void showUpdateNotification(String url, String message,
			String serverMD5) {
		NotificationManager notificationManager = (NotificationManager) server
				.getSystemService(MCUpdateServer.NOTIFICATION_SERVICE);
		int icon = R.drawable.notification_icon;
		CharSequence tickerText = "妙传有更新了";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 查询当前安装mainactivity
		PackageManager pManager = server.getPackageManager();
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		try {

			String packageName = pManager.getPackageInfo(server.getPackageName(),
					0).packageName;
			// If getPackageInfo throws, neither the category nor the package is set, so the query
			// below matches ACTION_MAIN activities of any package.
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageName);
		} catch (Exception e) {
			server.logError(e);
		}

		List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent,
				0);
		Iterator<ResolveInfo> iterator = apps.iterator();
		// Only the first resolved activity is used; an empty result goes to the else branch and
		// reports code 6.
		ResolveInfo ri = iterator.hasNext() ? iterator.next() : null;// 获取第一条
		// 如果找到就显示通知
		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			// 跳转到指定页面,并传递数据
			Intent aIntent = new Intent(Intent.ACTION_MAIN);
			aIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			aIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only the package comes from the resolved entry; the activity class is fixed by name.
			aIntent.setComponent(new ComponentName(packageName,
					"com.android.miaochuan.ui.UpdateMCActivity"));
			aIntent.putExtra("link", url);
			aIntent.putExtra("message", message);
			aIntent.putExtra("serverMD5", serverMD5);
			PendingIntent contentIntent = PendingIntent
					.getActivity(server.getApplicationContext(), 0, aIntent, 0);
			String contentTitle = "妙传有新版本可更新";
			String contentText = "点击查看详细信息及安装";
			// 启动顶部消息面板
			notification.setLatestEventInfo(server.getApplicationContext(),
					contentTitle, contentText, contentIntent);
			// A fixed id means a newer update notification replaces the earlier one rather than
			// stacking.
			notificationManager.notify(20120920, notification);
			// 发送广播到界面
			Intent mIntent = (new Intent("mmy_mc_check_update")).putExtra(
					"link", url).putExtra("message", message).putExtra(
					"serverMD5", serverMD5).putExtra("check_type",checkType).putExtra("type", 5);
			server.sendBroadcast(mIntent);

			// 将更新时间写入配置文件
			UserPrefs
					.getPreferences(server)
					.edit()
					.putLong("update_mc_times", System.currentTimeMillis())
					.commit();
		} else {// 读取应用失败的情况
			sendStatusBroadcast(checkType,6);
		}
	}

	/**
	 * 返回下载链接是否可用
	 */
	private boolean isDownloadUrlValid(String downloadUrl) {
		if (downloadUrl == null || downloadUrl.length() <= 0
				|| !downloadUrl.contains("http://")) {
			sendStatusBroadcast(checkType,3);
			return false;
		}

		HttpURLConnection connection = null;
		int connectCount = 0; // 最多尝试连接5次
		// Up to five attempts with no delay; if all of them throw, connection stays null,
		// getResponseCode then throws, and the catch below reports code 4.
		while (connectCount < 5) {
			try {
				connection = NetworkUtil.openConnection(downloadUrl);
				break;
			} catch (Exception e) {
				server.logError(e);
				connectCount++;
			}
		}
		try {
			int responseCode = connection.getResponseCode();
			// 只接受 200 或 206
			if (responseCode == 200 || responseCode == 206) {
				// The extension test uses the connection's own URL, not the downloadUrl string
				// that was passed in.
				String targetUrl = connection.getURL().toString();
				boolean isApkType = FileTypeChecker.hasExtension(targetUrl,
						new String[] { "apk" });
				if (!isApkType) {
					throw new Exception("检测到，下载类型不匹配 : " + targetUrl);
				} else {
					return true;
				}
			} else {
				throw new Exception("请求下载地址：" + downloadUrl + " \n状态返回码错误");
			}

		} catch (Exception e) {
			sendStatusBroadcast(checkType,4);
			server.logError(e);
		}
		return false;
	}

	@Override
	public void run() {
		JSONObject postDeviceInfo = DeviceInfo.getDeviceInfo(server);
		// 请求更新地址
		String url = "http://update.appupdate.example/update/";
		HttpResponse response = null;
		int connectionCount = 0; // 请求更新地址最多请求服务器5次
		// Up to five posts with no pause between them, stopping at the first non-null response.
		while (connectionCount < 5) {
			response = JsonHttpUtil.postJson(server, url, postDeviceInfo);
			if (response != null) {
				break;
			}
			connectionCount++;
		}

		// Network availability is checked only after the retries; either no network or no response
		// reports code 2.
		if (!NetworkUtil.isNetworkAvailable(server) || response == null) {
			sendStatusBroadcast(checkType,2);
			return;
		}

		try {
			String jsonResponse = EntityUtils.toString(response.getEntity());
			server.logInfo("妙传检查更新返回的数据: " + jsonResponse);

			// 服务器返回"1"
			if (jsonResponse != null && jsonResponse.trim().equals("1")) {
				sendStatusBroadcast(checkType,1);
			} else if (jsonResponse != null && jsonResponse.length() > 0) {
				server.logInfo("解析服务器数据");
				Map<String, String> data = JsonHttpUtil
						.parseJsonMap(jsonResponse);
				String downloadUrl = data.get("url");
				String message = data.get("message");
				String md5 = data.get("md5");

				server.logInfo("校验下载地址是否可用");
				// 下载地址是否有效
				if (isDownloadUrlValid(downloadUrl)) {
					showUpdateNotification(downloadUrl, message, md5);
				}

			} else {
				sendStatusBroadcast(checkType,2);
			}
		} catch (Exception e) {
			// Read or parse failures are only logged, so no broadcast reaches the listener in that
			// case.
			server.logError(e);
		}
	}
}
