/*
 * Update download screen. onCreate reads link, message and serverMD5 from the intent, names the
 * apk file serverMD5 + ".apk", and shows the message as HTML. It wires the status text to
 * UpdateClickListener and the cancel button to ExitClickListener. The remaining methods support
 * the download: showProgress mirrors a percentage into a notification and the on-screen bar, and
 * verifyMd5 checks the saved apk against a hash that fetchServerMd5 can request from a server.
 * deleteDownloadedFile removes the apk, and showInstallNotification posts a notice that opens the
 * package installer.
 */
package com.android.miaochuan.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.support.HttpFormClient;
import com.android.miaochuan.util.Md5Util;
import com.android.miaochuan.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

public class UpdateMCActivity extends MCBaseActivity {
    /**
     * 应用名称
     */
    private String appName = null;
    /**
     * 下载的链接地址
     */
    String link = null;

    String defaultUrl = "http://down.appmarket.example/5";

    private String message = null;

    /**
     * The expected apk hash from the intent; it also forms apkFileName.
     */
    String serverMd5 = null;

    String apkFileName = null;

    private ProgressBar progressBar = null;

    int retryCount = 0;

    TextView statusText;
    private TextView cancelButton;

    private TextView messageText;

    /**
     * Set true in onDestroy and false for the activity's whole life before that.
     */
    boolean destroyed = false;

    NotificationManager notificationManager;
    
	 /**
     * 校验应用 apk文件的MD5 值
     * 
     * @param serverMD5
     * @param fileName
     * @return true 如果相等
     */
    boolean verifyMd5(String serverMD5, String fileName) {
        // b stays false unless a check passes; any exception, such as an unreadable file, is
        // caught and also yields false.
        boolean b = false;

        try {
            // With a server hash, the file's MD5 is lowercased and must equal it exactly, so
            // serverMD5 must be lowercase hex to match.
            if (serverMD5 != null && !serverMD5.equals("")) {
                String localMD5 = Md5Util.md5OfFile(fileName).toLowerCase();
                logMessage("serverMD5 = " + serverMD5 + "   fileMD5 = "
                        + localMD5);
                if (localMD5 != null && !localMD5.equals("")) {
                    if (serverMD5.equals(localMD5)) {
                        b = true;
                    }
                }
            } else {
                logMessage("服务器的MD5 值 木有  ");
                // Without a server hash, validity falls back to PackageUtil.isApkValid on the
                // file.
                b = PackageUtil.getInstance(this).isApkValid(this,
                        fileName);
            }

        } catch (Exception e) {
        }
        return b;
    }
    
    /**
     * 从服务器端获取下载文件的MD5 值
     * 
     * @param appid
     * @param downloadUrl
     * @return
     */
    final String fetchServerMd5(String appid, String downloadUrl) {
        // Returns null unless the reply parses as JSON with status 1 and a data.md5 string;
        // network or parse failures are logged and also give null.
        String result = null;
        try {
            String url = "http://xmlso.appmarket.example/md5.php";
            // Keys and values pair by index: id is sent as appid and url as downloadUrl.
            String[] keys = { "id", "url" };
            String[] vals = { appid, downloadUrl };
            String data = HttpFormClient.getInstance().postForm(this, url, keys,
                    vals);

            JSONObject json = new JSONObject(data);

            // The reply shape read here is {"status":1,"data":{"md5":...}}; any other status
            // leaves result null.
            if (json.getInt("status") == 1) {
                json = json.getJSONObject("data");
                result = json.getString("md5");
                logMessage(appid + " 取得服务器的md5 " + result);
            }
        } catch (Exception ex) {
            logError(ex);
        }

        return result;
    }
    
    
    /**
     * 删除下载的apk 文件。
     * 
     * @param url
     *            下载的文件的url
     */
    final void deleteDownloadedFile(String url) {
        try {
            // Builds the same path that showInstallNotification opens: the external storage root,
            // the mmywifiap folder, then apkFileName.
            String fileName = apkFileName;

            String path = Environment.getExternalStorageDirectory()
                    + "/".trim() + "mmywifiap/" + fileName;
            File file = new File(path);
            // Only an existing file is deleted and logged; a missing one leaves nothing to do.
            if (file.exists()) {
                file.delete();
                logMessage("删除文件:  " + path);
            }
        } catch (Exception ex) {
            logError(ex);
        }
    }
    /**
     * 显示安装的通知
     */
    public void showInstallNotification() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        final String ticker = appName;
        Notification n = new Notification(R.drawable.notify_update, ticker,
                System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notice when it is tapped, and DEFAULT_SOUND plays the
        // default sound when it is posted.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;

        String fstr = "/mmywifiap/" + apkFileName;
        String str = Environment.getExternalStorageDirectory() + fstr;
        Uri data = Uri.fromFile(new File(str));

        // Views the apk's file URI with the platform package installer activity named explicitly
        // and read permission granted on the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setClassName("com.android.packageinstaller",
                "com.android.packageinstaller.PackageInstallerActivity");

        int flags = 12345;
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
                0, intent, flags);

        n.setLatestEventInfo(getApplicationContext(), appName,
                "下载完成,点击安装。", pi);
        // Posted under the same id as showProgress, so it replaces the progress notice.
        notificationManager.notify(891014, n);
    }
    
    /**
     * 显示进度条
     */
    public void showProgress(Integer... values) {

        // values[0] is the percentage, from 0 to 100; at least one value must be passed, or
        // reading values[0] throws. Each call builds a fresh notification.
        final Notification n = new Notification(
                android.R.drawable.stat_sys_download, appName + "开始下载...",
                System.currentTimeMillis());
        // No flags here, unlike the install notice, so tapping does not auto-cancel it.
        n.flags = 0;

        n.contentView = new RemoteViews(getPackageName(),
                R.layout.notification);
        /**
         * 更新界面 progressBar
         */
        n.contentView.setProgressBar(R.id.downloadProgressBar, 100,
                values[0], false);
        n.contentView.setImageViewResource(R.id.downloaddingIcon,
                android.R.drawable.stat_sys_download);
        Intent mintent = new Intent();
        n.contentIntent = PendingIntent.getActivity(this, 0, mintent, 0);
        // Example: values[0] = 42 sets the bar to 42 of 100 and this text to "42%".
        n.contentView.setTextViewText(R.id.downloaddingProgess, values[0]
                + "%");
        n.contentView.setTextViewText(R.id.downloaddingName, appName);
        /**
         * 更新界面progressBar_text 的值
         */
        progressBar.setVisibility(View.VISIBLE);
        // The on-screen bar is shown with the same value; these view calls must run on the UI
        // thread.
        progressBar.setProgress(values[0]);
        statusText.setText("完成： " + values[0] + "%");
        cancelButton.setText("取消");

        notificationManager.notify(891014, n);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.download_update_layout);

        progressBar = (ProgressBar) findViewById(R.id.updatingprogressBar);
        statusText = (TextView) findViewById(R.id.updatevalue);
        cancelButton = (TextView) findViewById(R.id.btn_cancle);
        messageText = (TextView) findViewById(R.id.updatinginfo);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = this.getIntent();
        // appName labels both the progress and the install notifications.
        appName = getResources().getString(R.string.app_name);
        link = intent.getStringExtra("link");
        message = intent.getStringExtra("message");
        serverMd5 = intent.getStringExtra("serverMD5");
        // apkFileName depends on the serverMD5 extra; if that extra is absent, Java string
        // concatenation makes it "null.apk".
        apkFileName = serverMd5 + ".apk";
        System.out.println("link:nf_activy==" + link);
        Log.i("appmarket", "message = " + message);
        // The message is rendered as HTML, so tags in it are interpreted rather than shown.
        messageText.setText(Html.fromHtml(message));

        // Tapping the status text goes to UpdateClickListener, and tapping the cancel button goes
        // to ExitClickListener.
        statusText.setOnClickListener(new UpdateClickListener(this));

        cancelButton.setOnClickListener(new ExitClickListener(this));

    }
    
    @Override
    protected void onDestroy() {
        destroyed = true;
        // Cancels the notification with this id when the screen is destroyed, after destroyed is
        // set.
        notificationManager.cancel(386367781);
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this); // 友盟统计
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this); // 友盟统计
    }
}
