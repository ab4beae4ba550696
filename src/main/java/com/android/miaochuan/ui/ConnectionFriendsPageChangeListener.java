/*
 * Tracks the selected page of the connection screen's ViewPager. Each selection stores the index
 * on the activity, logs it and moves the page indicator to match; scroll callbacks are ignored.
 */
package com.android.miaochuan.ui;

/**
 * 页面切换监听器
 */
public class ConnectionFriendsPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final ConnectionFriendsActivity activity;

	public ConnectionFriendsPageChangeListener(ConnectionFriendsActivity connectionFriendsActivity) {
		activity = connectionFriendsActivity;
	}

	@Override
	public void onPageSelected(int index) {
		// currentIndex lives on the activity, so other code reading it sees the page selected
		// last.
		activity.currentIndex = index;
		activity.logMessage("我现在是 ： " + index);
		// 和索引的图标保持一致
		activity.updateIndicator(index);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

}
