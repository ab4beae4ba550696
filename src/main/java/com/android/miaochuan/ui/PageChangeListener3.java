package com.android.miaochuan.ui;

/**
 * 页面切换监听器
 */
public class PageChangeListener3 implements android.support.v4.view.u {

	final ConnectionFriendsActivity activity;

	public PageChangeListener3(ConnectionFriendsActivity connectionFriendsActivity) {
		activity = connectionFriendsActivity;
	}

	@Override
	public void a(int index) {
		activity.currentPage = index;
		activity.logMessage("我现在是 ： " + index);
		// 和索引的图标保持一致
		activity.updateIndicator(index);
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public void b(int arg0) {
	}

}
