/*
 * Android service that, each time it is started, re-arms a wake-up alarm aimed at
 * UpdeteServiceReceiver and may launch an UpdateCheckTask on a new thread. A start with type 0
 * checks only when at least AppConfig.updateCheckMinutes have passed since the time stored under
 * "update_mc_times". A start with type 1 checks regardless of that time. The static silentMode
 * flag is taken from the "notTip" extra on every start and read by UpdateCheckTask to suppress its
 * status broadcasts.
 */
package com.android.miaochuan.bussiness.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.miaochuan.ui.receiver.UpdeteServiceReceiver;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.UserPrefs;

import java.util.Date;
import java.util.Random;

public class MCUpdateServer extends Service {
	/** 为true时不发送检查更新的状态广播 */
	static boolean silentMode = false;

	/**
	 * If reading the stored time throws, the error is logged and the check is allowed; a missing
	 * key reads as 0, so the gap from then to now is very large.
	 */
	private boolean canCheckUpdate() {
		try {
			long oldTimeMillis = UserPrefs.getPreferences(this).getLong(
					"update_mc_times", 0L);
			if (MCUpdateServer.minutesBetween(new Date(oldTimeMillis),
					new Date()) < AppConfig.updateCheckMinutes) {
				logInfo("************ 时间限制 ******************");
				return false;
			}
		} catch (Exception e) {
			logError(e);
		}
		return true;
	}

	public void scheduleNextCheck() {
		// nextInt(15) yields 0..14, so the delay is 1 to 15 whole hours; the largest, 15 *
		// 3,600,000 = 54,000,000 ms, still fits in an int.
		int hours = new Random().nextInt(15) + 1;
		Date date = new Date();
		date.setTime(System.currentTimeMillis() + hours * 60 * 60 * 1000);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, UpdeteServiceReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancelling the matching PendingIntent first keeps a single pending alarm, however often
		// the service is started.
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(),
				pendingIntent);
	}

	/**
	 * Returns the absolute difference in whole minutes, truncated; dates 90 seconds apart give 1,
	 * and equal dates give 0.
	 */
	public static int minutesBetween(Date date, Date theOtherDate) {
		if (!date.after(theOtherDate)) {
			Date tempDate1 = theOtherDate;
			theOtherDate = date;
			date = tempDate1;
		}
		return (int) ((date.getTime() - theOtherDate.getTime()) / 60000L);
	}

	public void logInfo(String msg) {
		LogUtil.debug(getClass().toString(), msg);
	}

	public void logError(Throwable e) {
		LogUtil.logException(getClass().toString(), e);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("服务绑定开始");
		return new ServiceBinder(MCUpdateServer.this);
	}

	@Override
	public void onCreate() {
		logInfo("onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		logInfo("onStart");
		try {
			// Scheduling has its own try, so a failure here still lets the check below run.
			scheduleNextCheck();
		} catch (Exception e) {
			logError(e);
		}
		try {
			int type = intent.getIntExtra("type", 0);
			// The static flag is overwritten on each start, so a later start can change silent
			// mode for a task that is still running.
			silentMode = intent.getBooleanExtra("notTip", false);
			switch (type) {
			case 0:
				if (canCheckUpdate()) {
					UpdateCheckTask checkTask = new UpdateCheckTask(this, 0);
					new Thread(checkTask).start();
				}
				break;
			case 1:// 不受时间限制
				UpdateCheckTask checkTask = new UpdateCheckTask(this, 1);
				new Thread(checkTask).start();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			logError(e);
		}

		// An exception in the block above, including a null intent, is only logged, and no check
		// thread is started.
		super.onStart(intent, startId);
	}
}
