package com.android.miaochuan.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.a.a;

/**
 * Offers an SMS invite; if the user leaves some other way, onStop tells the home screen and posts
 * the background notification.
 */
public class InviteFriendsActivity extends MCBaseActivity implements
		View.OnClickListener {

	private ImageView backView = null;
	private Button ok = null;
	private Button cancelBtn = null;
	/**
	 * Set by every deliberate exit, including opening the SMS app, so notifyHome then does
	 * nothing.
	 */
	private boolean finishedByUser = false;

	private void bindClickListeners() {
		backView.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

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

	private void showNotification() {
		NotificationManager nm = (NotificationManager) getSystemService("notification");
		Notification notification = new Notification(2130837698, "云雀妙传，正在后台运行", System.currentTimeMillis());
		notification.flags = 18;

		Intent intent = new Intent(this, ControlActivity.class)
				.addFlags(67108864);

		PendingIntent pd = PendingIntent.getActivity(getApplicationContext(),
				0, intent, 0);
		notification.setLatestEventInfo(getApplicationContext(), "妙传闲置中", "点击运行",
				pd);

		nm.notify(2012719, notification);
	}

	private void cancelNotification() {
		((NotificationManager) getSystemService("notification")).cancel(2012719);
	}

	/**
	 * The broadcast action matches the one ConnectionFriendsActivity registers for.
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
		requestWindowFeature(1);
		setContentView(2130903075);

		backView = (ImageView) findViewById(2131361825);
		cancelBtn = (Button) findViewById(2131361928);
		ok = (Button) findViewById(2131361927);

		bindClickListeners();
		MuenActivity.visible = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;
		if (keyCode == 4) {
			finishedByUser = true;
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	public void onPause() {
		super.onPause();
		a.a(this);
	}

	protected void onResume() {
		cancelNotification();
		finishedByUser = false;
		super.onResume();
		a.b(this);
	}

	protected void onStop() {
		notifyHome();
		super.onStop();
	}
}
