/*
 * Keeps one process-wide stack of Activity instances behind a lazily created singleton, so callers
 * can look up the most recent one or finish them all at once. getInstance must run before the
 * other methods, because it also creates the shared stack they use.
 */
package com.android.miaochuan.ui.imageloader;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityStack {
	private static Stack activityStack;
	private static ActivityStack instance;


	private ActivityStack() {
		Log.v("appmarket", " ***** create ScreenManager ******");
	}

	// 单例堆栈管理
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
			if (activityStack == null) {
				activityStack = new Stack();
			}
		}

		return instance;
	}

	// 添加Activity 到堆栈
	public void push(Activity activity) {
		activityStack.add(activity);
	}

	// 从堆栈移除已销毁的Activity
	public void remove(Activity activity) {
		activityStack.remove(activity);
	}

	// 清空
	public void clear() {
		activityStack.clear();
	}

	public Activity getTopActivity() {
		Activity activity = null;
		try {
			// Stack.lastElement throws when the stack is empty, and the catch leaves activity
			// null, so an empty stack yields null.
			activity = (Activity) activityStack.lastElement();
		} catch (Exception e) {

		}
		return activity;
	}

	// 结束堆栈中所有Activity并清空
	public void finishAll() {
		while (!activityStack.isEmpty()) {
			((Activity) activityStack.pop()).finish();
		}
	}

}
