package com.android.miaochuan.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.android.miaochuan.listener.ImageBean;

/**
 * Field names differ from actions. view_layout animates, remove_layout shares, rename_layout opens
 * the viewer, rename_layout2 confirms delete and add2_layout shows properties.
 */
class ImagePopupClickListener implements OnClickListener {

	final ImageItemClickListener outer;
	
	private final View view_layout;
	private final int pos;
	private final View view;
	private final View remove_layout;
	private final ImageBean item;
	private final View rename_layout;
	private final View rename_layout2;
	private final View add2_layout;
	private final View removeborder_layout;
	private final PopupWindow popwindow_add;

	ImagePopupClickListener(ImageItemClickListener outer,
			View view_layout,
			int pos, View view, View remove_layout,
			ImageBean item, View rename_layout,
			View rename_layout2,
			View add2_layout,
			View removeborder_layout,
			PopupWindow popwindow_add) {
		this.outer = outer;
		this.view_layout = view_layout;
		this.pos = pos;
		this.view = view;
		this.remove_layout = remove_layout;
		this.item = item;
		this.rename_layout = rename_layout;
		this.rename_layout2 = rename_layout2;
		this.add2_layout = add2_layout;
		this.removeborder_layout = removeborder_layout;
		this.popwindow_add = popwindow_add;
	}

	@Override
	public void onClick(View v) {
		if (view_layout == v) {
			this.outer.activity.startItemAnimation(pos, view, true);
		} else if (remove_layout == v) {
			this.outer.activity.shareImage(item);
		} else if (rename_layout == v) {
			this.outer.activity.openViewer(pos);
		} else if (rename_layout2 == v) {
			this.outer.activity.confirmDelete(item, pos);
		} else if (add2_layout == v) {
			this.outer.activity.showProperties(item);
		}

		// Every click, removeborder_layout included, dismisses the popup after 100 ms.
		this.outer.activity.imageHandler.postDelayed(new ImagePopupDismissTask(
				this, popwindow_add), 100);
	}


}
