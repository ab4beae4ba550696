/*
 * Handles a tap on an app grid item by recording that app as the activity's share item and showing
 * a popup menu anchored under the item. It chooses which half of the popup layout stays visible
 * from the screen space left below the item. It then wires all five menu buttons to one
 * AppMenuClickListener that carries the item, its position and the popup.
 */
package com.android.miaochuan.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.listener.AppBean;

/**
 * AppItemClick事件
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {

	final MainAppActivity activity;

	AppItemClickListener(MainAppActivity mainAppActivity) {
		activity = mainAppActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// 具体单个应用信息
		AppBean appInfo = (AppBean) activity.adapter.getItem(position);
		// Stored on the activity so later menu actions can reach the selected app.
		activity.shareItem = appInfo;
		// 单个应用菜单
		View menulayout = activity.inflater.inflate(R.layout.app_popup_window_menu2, null);
		int appMenuHeight = activity.getResources().getDimensionPixelSize(R.dimen.app_menu_height);
		View innerAppInfoLayout = menulayout.findViewById(R.id.inner_app_info_layout);
		View appMenuLayout = menulayout.findViewById(R.id.app_menu_layout);
		// 箭头图片
		Bitmap arrowBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow_up);
		// 集合视图
		View listItemView = view.findViewById(R.id.image_item_layout);
		// [0] x坐标
		// [1] y坐标
		int[] measureLocation = new int[2];
		listItemView.getLocationInWindow(measureLocation);
		// This call overwrites the values from getLocationInWindow, so the screen coordinates are
		// the ones used.
		listItemView.getLocationOnScreen(measureLocation);
		// 应用项底部的纵坐标
		measureLocation[1] += listItemView.getHeight();
		// 应用图标宽度
		int listItemWidth = listItemView.getWidth();
		// 箭头图标的宽度
		int arrowWidth = arrowBitmap.getWidth();
		// Only the arrow's width is needed, so the decoded bitmap is released right away.
		arrowBitmap.recycle();
		// Example: screen height 1280, item bottom at 1100 and menu height 240 leave 180 < 240, so
		// the info section is hidden; with enough room the menu section is hidden instead.
		if (activity.displayMetrics.heightPixels - measureLocation[1] < appMenuHeight){
			innerAppInfoLayout.setVisibility(View.GONE);
		} else {
			appMenuLayout.setVisibility(View.GONE);
		}
		// The popup is wrap-content wide and exactly the menu height tall, shifted right by the
		// item width minus the arrow width.
		PopupWindow popupWindow = PopupHelper.showPopupSized(activity, menulayout, listItemView, ViewGroup.LayoutParams.WRAP_CONTENT, appMenuHeight, listItemWidth - arrowWidth, 0);

		View open = menulayout.findViewById(R.id.app_menu_open);
		View start = menulayout.findViewById(R.id.app_menu_start);
		View delete = menulayout.findViewById(R.id.app_menu_delete);
		View more = menulayout.findViewById(R.id.app_menu_more);
		View feedback = menulayout.findViewById(R.id.app_menu_feedback);

		// One listener serves all five buttons and tells them apart by view identity.
		AppMenuClickListener viewOnclickListener = new AppMenuClickListener(this, open, position, view, start, appInfo, delete, more, feedback, popupWindow);
		open.setOnClickListener(viewOnclickListener);
		start.setOnClickListener(viewOnclickListener);
		delete.setOnClickListener(viewOnclickListener);
		more.setOnClickListener(viewOnclickListener);
		feedback.setOnClickListener(viewOnclickListener);

	}

}
