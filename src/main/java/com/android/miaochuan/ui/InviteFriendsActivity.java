/*
 * Lets the user send an invitation SMS, or leave with cancel or back. finishedByUser tells onStop
 * why the screen stopped. If it stopped without one of those choices, it broadcasts
 * mmy_mc_goto_home, which ConnectionFriendsActivity listens for, and posts the idle notification
 * that onResume cancels.
 */
package com.android.miaochuan.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.android.miaochuan.R;
import com.umeng.analytics.MobclickAgent;

public class InviteFriendsActivity extends MCBaseActivity implements
		View.OnClickListener {

	private ImageView backView = null;
	private Button ok = null;
	private Button cancelBtn = null;
	/**
	 * Reset to false in onResume; set by the cancel button, the back view, the back key and the
	 * SMS action.
	 */
	private boolean finishedByUser = false;

	private void bindClickListeners() {
		backView.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Sets finishedByUser before starting, so leaving for the messaging app posts nothing; asks
	 * the system for an SMS composer with the invitation prefilled. A failure is logged and the
	 * flag stays set.
	 */
	private void sendSms() {
		try {
			finishedByUser = true;
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.putExtra("sms_body",
					"我在使用妙传，无需网络和流量费就可以传文件电影什么的，很好用阿，不到1M，下载安装就行 http://download.example/5");
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Same notification and id 2012719 as ConnectionFriendsActivity, marked ongoing and cancelled
	 * on tap, opening ControlActivity.
	 */
	private void showNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notification_icon, "云雀妙传，正在后台运行", System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(this, ControlActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pd = PendingIntent.getActivity(getApplicationContext(),
				0, intent, 0);
		notification.setLatestEventInfo(getApplicationContext(), "妙传闲置中", "点击运行",
				pd);

		nm.notify(2012719, notification);
	}

	private void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2012719);
	}

	/**
	 * Runs from onStop and is skipped when the user chose to leave.
	 */
	private void notifyHome() {
		if (!finishedByUser) {
			sendBroadcast(new Intent("mmy_mc_goto_home"));
			showNotification();
		}
	}

	public void onClick(View v) {
		if (cancelBtn == v) {
			finishedByUser = true;
			finish();
		} else if (ok == v) {
			sendSms();
		} else if (backView == v) {
			finishedByUser = true;
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_invite_friends_main);

		backView = (ImageView) findViewById(R.id.muen_back);
		cancelBtn = (Button) findViewById(R.id.invite_back);
		ok = (Button) findViewById(R.id.invite_send);

		bindClickListeners();
		// Clears the static MuenActivity.visible flag each time this screen is created.
		MuenActivity.visible = false;
	}

	/**
	 * Only the back key is passed on, after marking the exit as the user's; other keys return
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishedByUser = true;
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancels any notification posted when this screen last stopped and re-arms notifyHome for the
	 * next stop.
	 */
	protected void onResume() {
		cancelNotification();
		finishedByUser = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onStop() {
		notifyHome();
		super.onStop();
	}
}
