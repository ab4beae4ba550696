/*
 * Handles clicks from the per-app popup menu built by AppItemClickListener. The open, launch,
 * uninstall and more buttons each map to an activity or PackageUtil action. Every click, feedback
 * included, schedules the popup to close 100 ms later on the activity's scanHandler.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用菜单独有动画
 */
class AppMenuClickListener implements View.OnClickListener {

	/**
	 * Gives access to the activity through the item click listener that created this one.
	 */
	final AppItemClickListener parent;

	private final View openView;
	private final int position;
	private final View itemView;
	private final View launchView;
	private final AppBean item;
	private final View uninstallView;
	private final View moreView;
	private final View feedbackView;
	private final PopupWindow popupWindow;

	AppMenuClickListener(AppItemClickListener appItemClickListener, View openView, int position, View itemView, View launchView, AppBean item, View uninstallView, View moreView, View feedbackView,
			PopupWindow popupWindow) {
		parent = appItemClickListener;
		this.openView = openView;
		this.position = position;
		this.itemView = itemView;
		this.launchView = launchView;
		this.item = item;
		this.uninstallView = uninstallView;
		this.moreView = moreView;
		this.feedbackView = feedbackView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so each button must be the same instance passed to the
		// constructor; the feedback view matches no branch and only closes the popup.
		if (openView == v) {
			// 开启动画 由父类负责
			parent.activity.startItemAnimation(position, itemView, true);
		} else if (launchView == v) {
			// A false result from launchApp is shown to the user as a toast.
			if (!PackageUtil.getInstance(parent.activity).launchApp(parent.activity, item.getPackageName())) {
				parent.activity.showToast("该程序无法直接启动");
			}

		} else if (uninstallView == v) {
			if (!PackageUtil.getInstance(parent.activity).uninstall(parent.activity, item.getPackageName())) {
				parent.activity.showToast("卸载失败");
			}

		} else if (moreView == v) {
			parent.activity.showMoreMenu(item);
			// 友盟添加行为
			MobclickAgent.onEvent(parent.activity, "app_menu_more");
		}

		// Dismissal is posted with a 100 ms delay rather than done inline.
		parent.activity.scanHandler.postDelayed(new DelayedDismissRunnable(this, popupWindow), 100);

	}

}
