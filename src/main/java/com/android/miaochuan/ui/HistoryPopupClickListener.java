/*
 * Handles a tap on one entry of a history item's popup menu. ItemClickListener.showPopupMenu
 * builds it with that item's views, position, file type and record. Each tap runs the matching
 * action on MainHistoryActivity. Then, whichever entry was hit, it posts a dismiss of the popup on
 * uiHandler 100 ms later.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.ui.imageloader.FileTypes;

class HistoryPopupClickListener implements OnClickListener{

	/**
	 * Gives access to the activity, and to the adapter and selectedItem that ItemClickListener set
	 * on its latest item click.
	 */
	final ItemClickListener outer;
	
	private final View remove_layout;
	private final int pos;
	private final View view;
	private final View open_layout;
	private final String fileType;
	private final FileRecord item;
	private final View rename_layout;
	private final View add2_layout;
	private final View removeborder_layout;
	private final PopupWindow popwindow_add;

	HistoryPopupClickListener(ItemClickListener outer,
			View remove_layout,
			int pos, View view, View open_layout,
			String fileType, FileRecord item, View rename_layout,
			View add2_layout,
			View removeborder_layout,
			PopupWindow popwindow_add){
		this.outer = outer;
		this.remove_layout = remove_layout;
		this.pos = pos;
		this.view = view;
		this.open_layout = open_layout;
		this.fileType = fileType;
		this.item = item;
		this.rename_layout = rename_layout;
		this.add2_layout = add2_layout;
		this.removeborder_layout = removeborder_layout;
		this.popwindow_add = popwindow_add;
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the ones this listener was attached to;
		// removeborder_layout matches no branch, so a tap on it only dismisses the popup.
		if (remove_layout == v)
		{
			this.outer.activity.handleItemClick(pos, view, true);
		} else if (open_layout == v)
		{
			// Images open in the image viewer and APKs go to the installer. Video, documents and
			// every other type are opened by path alike.
			if (FileTypes.isImage(fileType))
			{
				this.outer.activity.openImageViewer(item, 0);
			} else if (FileTypes.isApk(fileType))
			{
				this.outer.activity.installApk(item.getPath());
			} else if (FileTypes.isVideo(fileType))
			{
				this.outer.activity.openFile(item.getPath());
			} else if (FileTypes.isDocument(fileType))
			{
				this.outer.activity.openFile(item.getPath());
			} else
			{
				this.outer.activity.openFile(item.getPath());
			}
		} else if (rename_layout == v)
		{
			// The rename_layout entry opens the delete confirmation, and it uses the adapter and
			// selected bean from the latest click rather than pos or item.
			this.outer.activity.showDeleteConfirm(this.outer.adapter, this.outer.selectedItem, 0);
		} else if (add2_layout == v)
		{
			// 详细信息
			this.outer.activity.showProperties(item);
		}
		// 关闭
		this.outer.activity.uiHandler.postDelayed(new HistoryPopupDismissTask(this, popwindow_add), 100);
	}

	
}
