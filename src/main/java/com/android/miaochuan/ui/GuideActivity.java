/*
 * Shows four guide images full screen in a Gallery whose flings run at a fixed speed, with
 * GuideItemClickListener handling taps. On finish it writes first-run defaults once per installed
 * version, keyed by the version name. onResume removes the app's idle notification. The isSetting
 * extra records whether the guide was opened from settings.
 */
package com.android.miaochuan.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Gallery;

import com.android.miaochuan.R;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends MCBaseActivity {
	private Gallery gallery = null;
	GuideImageAdapter galleryAdapter = null;
	private boolean backPressed = false;
	private boolean fromSettings = false;

	/**
	 * Same id that ConnectionFriendsActivity and InviteFriendsActivity post the idle notification
	 * under.
	 */
	private void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(2012719);
	}

	/**
	 * Runs once per version name: the key is the version name followed by first, so a new version
	 * triggers it again. If the lookup fails, versionName stays null and the key becomes
	 * nullfirst. The five other flags are all set to true together.
	 */
	private void markFirstRun() {
		SharedPreferences preferences = UserPrefs
				.getPreferences(this);
		String packageName = getPackageName();
		String versionName = null;
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(packageName, 0);

			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}

		if (preferences.getBoolean(versionName + "first", true)) {
			preferences.edit().putBoolean(versionName + "first", false)
					.putBoolean("open_voice", true)
					.putBoolean("mess_shake", true)
					.putBoolean("transfer_shake", true)
					.putBoolean("transfer_ask", true)
					.putBoolean("connect_ask", true).commit();

			logMessage("初始化，设置信息");
		}
	}

	/**
	 * Every finish call records the first run before closing.
	 */
	public void finish() {
		markFirstRun();
		super.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		gallery = new MyGallery(this);
		Integer[] imageIds = new Integer[4];
		imageIds[0] = R.drawable.mc_guide_1;
		imageIds[1] = R.drawable.mc_guide_2;
		imageIds[2] = R.drawable.mc_guide_3;
		imageIds[3] = R.drawable.mc_guide_4;

		fromSettings = getIntent().getBooleanExtra("isSetting", false);

		galleryAdapter = new com.android.miaochuan.ui.GuideImageAdapter(this, this,
				imageIds);

		gallery.setAdapter(galleryAdapter);

		// Sized from the screen dimensions that ConnectionFriendsActivity stores in AppConfig; the
		// values are whatever AppConfig holds when this runs.
		gallery.setMinimumWidth(AppConfig.screenWidth);
		gallery.setMinimumHeight(AppConfig.screenHeight);
		gallery.setFadingEdgeLength(0);
		gallery.setSpacing(10);

		setContentView(gallery);

		gallery.setBackgroundResource(R.color.black);
		gallery.setOnItemClickListener(new com.android.miaochuan.ui.GuideItemClickListener(
				this));
	}

	/**
	 * Only the back key reaches super, which closes the guide; other keys return false as
	 * unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSettings) {
				backPressed = true;
				rv = super.onKeyDown(keyCode, event);
			} else {
				rv = super.onKeyDown(keyCode, event);
			}
		}
		return rv;
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		cancelNotification();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public class MyGallery extends Gallery {

		public MyGallery(Context context) {
			super(context);
		}

		/**
		 * Replaces the horizontal velocity with 670.92444, multiplied by 1.5555 when velocityX is
		 * exactly 1 or -1, keeping only its sign; a zero velocityX counts as positive. Vertical
		 * velocity passes through unchanged.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float f = 670.92444F;

			if ((velocityX == -1.0F) || (velocityX == 1.0F))
				f *= 1.5555F;
			if (velocityX < 0.0F)
				f = -f;

			return super.onFling(e1, e2, f, velocityY);
		}
	}
}
