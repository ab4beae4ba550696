/*
 * Handles a tap on a history list row. onItemClick picks the current tab's adapter and stores it,
 * with the tapped bean, for the popup listener. A record backed by a path shows a missing-file
 * dialog or the action popup from showPopupMenu. A preinstall record is resolved against installed
 * apps: an absent app sends a plugin broadcast, and an installed one has its record rewritten to
 * the APK and saved before the popup opens.
 */
package com.android.miaochuan.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.android.miaochuan.R;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.PackageUtil;

import java.io.File;

class ItemClickListener implements OnItemClickListener
{
	final MainHistoryActivity activity;
	
	/**
	 * selectedItem and adapter are overwritten on each tap and read later by
	 * HistoryPopupClickListener for the delete confirmation.
	 */
	HistoryBean selectedItem = null;
	HistoryAdapter adapter = null;

	ItemClickListener(MainHistoryActivity a)
	{
		this.activity = a;
	}
	
	// 在条目下方或上方弹出操作菜单
	private void showPopupMenu(final FileRecord item, final int position, View view)
	{
		final View photo_pop = this.activity.inflater.inflate(R.layout.photo_pop,
				null);
		int height = this.activity.getResources().getDimensionPixelSize(R.dimen.popupwindow_height2);
		final View remove_layout = photo_pop.findViewById(R.id.remove_layout);
		final View open_layout = photo_pop.findViewById(R.id.open_layout);
		final View rename_layout = photo_pop.findViewById(R.id.rename_layout);
		final View add2_layout = photo_pop.findViewById(R.id.add2_layout);
		final View removeborder_layout = photo_pop
				.findViewById(R.id.removeborder_layout);
		
		final View top_layout = photo_pop.findViewById(R.id.top_layout);
		final View bottom_layout = photo_pop.findViewById(R.id.bottom_layout);

		int[] location = new int[2];
		view.getLocationInWindow(location);
		// getLocationOnScreen overwrites the window coordinates, so location holds screen
		// coordinates.
		view.getLocationOnScreen(location);
		Bitmap rawBitmap = BitmapFactory
				.decodeResource(
						this.activity.getResources(),
						R.drawable.bg_green_popup);
		// The background drawable is decoded only for its width; the offset centres it on the row,
		// so a 480 px row and a 200 px background give (480 - 200) / 2 = 140.
		int xoffset = rawBitmap.getWidth();
		int veiwWidth = view.getWidth();
		int xoffset_temp = veiwWidth - xoffset;// 宽度值
		xoffset = xoffset_temp / 2;
		rawBitmap.recycle();

		// location[1] becomes the row's bottom edge, which is compared below with
		// AppConfig.statusB to see whether the popup's height fits under the row.
		location[1] = location[1] + view.getHeight();
		
		// 控制popupWindow是在条目上方还是下方弹出，以保证popupWindow的高度能得到满足
		if ((AppConfig.statusB - location[1]) < height)
		{
			// popupWindow将在上方弹出
			top_layout.setVisibility(View.GONE);
		} else
		{
			// popupWindow将在下方弹出
			bottom_layout.setVisibility(View.GONE);
		}
		
		PopupWindow popwindow_add = PopupHelper.showPopupSized(this.activity,
				photo_pop, view, LayoutParams.WRAP_CONTENT, height, xoffset, 0);
		String fileType = item.getFileType();
		HistoryPopupClickListener listener = new HistoryPopupClickListener(
				this, remove_layout,
				position, view, open_layout, fileType, item, rename_layout,
				add2_layout, removeborder_layout, popwindow_add);
		remove_layout.setOnClickListener(listener);
		open_layout.setOnClickListener(listener);
		rename_layout.setOnClickListener(listener);
		add2_layout.setOnClickListener(listener);
		removeborder_layout.setOnClickListener(listener);
	}
	
	@Override
	public void onItemClick(AdapterView av, View view, int pos, long id)
	{
		// Tab 0 is receiver, 1 is all and 2 is sender, matching the page indices that
		// PageChangeListener stores in currentTab.
		if(this.activity.currentTab == 0) {
			selectedItem = (HistoryBean) this.activity.receiverAdapter.getItem(pos);
			adapter = activity.receiverAdapter;
		}else if(this.activity.currentTab == 2) {
			selectedItem = (HistoryBean) this.activity.senderAdapter.getItem(pos);
			adapter = activity.senderAdapter;
		}else if(this.activity.currentTab == 1) {
			selectedItem = (HistoryBean) this.activity.allAdapter.getItem(pos);
			this.adapter = this.activity.allAdapter;
		}
		FileRecord item = selectedItem.getDbVo();
		
		// A preinstall value of 0 marks a record backed by a file path; any other value is treated
		// as an app that is looked up by package name.
		int preinstall = item.getPreinstallRecord();
		if (preinstall == 0)
		{
			File file = new File(item.getPath());
			// 如果文件存在，弹出菜单，否则提示
			if (!file.exists() || (file.exists() && !file.isFile()))
			{
				// 提示对话框
				this.activity.showMissingFileDialog(adapter, selectedItem);
			} else
			{
				showPopupMenu(item, pos, view);
			}
		} else
		{
			String packageName = item.getAppPackageName();
			ApplicationInfo appinfo = PackageUtil.getInstance(this.activity).getAppInfo(packageName);
			if (appinfo == null)
			{
				// useType stays -1 for a package that matches none of the three AppConfig names,
				// and the value is sent as the type extra on the plugin broadcast.
				int useType = -1;

				if (packageName.equals(AppConfig.marketPackage))
				{
					useType = 1;
				} else if (packageName.equals(AppConfig.zxingPackage))
				{
					useType = 0;
				} else if (packageName.equals(AppConfig.taskManagerActivity))
				{
					useType = 5;
				}
				Intent uintent = new Intent("mmy_mc_use_plugin");
				uintent.putExtra("type", useType);
				this.activity.sendBroadcast(uintent);
			} else if (appinfo != null)
			{
				try
				{
					// The record is switched to the installed APK's public source path, with
					// version and size read from the system, and it is marked as not preinstall
					// before being saved.
					String apkfile = appinfo.publicSourceDir;
					PackageManager pm = this.activity.getPackageManager();
					// Version data is read before the record is changed, so a failed package
					// lookup leaves the item unmodified and is only logged.
					String versionName = pm
							.getPackageInfo(packageName, 0).versionName;
					int versionCode = pm
							.getPackageInfo(packageName, 0).versionCode;
					item.setAppPackageName(packageName);
					item.setAppVersionCode(String.valueOf(versionCode));
					item.setAppVersionName(versionName);
					item.setPath(apkfile);
					item.setSize(new File(apkfile).length());
					item.setPreinstallRecord(0);
					this.activity.receiverStore.update(item);
					
					// The adapter is refreshed so the row shows the new data before the popup
					// opens.
					adapter.notifyDataSetChanged();
					showPopupMenu(item,pos, view);
				} catch (Exception e)
				{
					this.activity.logError(e);
				}
			}

		}
	}
}
