/*
 * Runs the action for the entry tapped in an image's popup menu, which ImageItemClickListener
 * builds, and then posts a dismiss of the popup on imageHandler. Each action goes to
 * MainImageActivity, reached through outer.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.android.miaochuan.listener.ImageBean;

/**
 * Fields are named by action. The ids they come from differ: view_layout sends, share_layout
 * shares, rename_layout opens the viewer, move_layout deletes and details_layout shows properties.
 */
class ImagePopupClickListener implements OnClickListener {

	final ImageItemClickListener outer;
	
	private final View sendView;
	/**
	 * pos and view are the grid position and the cell of the tapped image, and they are passed on
	 * to startItemAnimation, openViewer and confirmDelete.
	 */
	private final int pos;
	private final View view;
	private final View shareView;
	private final ImageBean item;
	private final View openView;
	private final View deleteView;
	private final View propertiesView;
	/**
	 * cancelView is kept only so that its click reaches onClick and the popup closes.
	 */
	private final View cancelView;
	private final PopupWindow popupWindow;

	ImagePopupClickListener(ImageItemClickListener outer,
			View sendView,
			int pos, View view, View shareView,
			ImageBean item, View openView,
			View deleteView,
			View propertiesView,
			View cancelView,
			PopupWindow popupWindow) {
		this.outer = outer;
		this.sendView = sendView;
		this.pos = pos;
		this.view = view;
		this.shareView = shareView;
		this.item = item;
		this.openView = openView;
		this.deleteView = deleteView;
		this.propertiesView = propertiesView;
		this.cancelView = cancelView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the exact views this listener was attached to
		// select a branch; cancelView matches none.
		if (sendView == v) {
			this.outer.activity.startItemAnimation(pos, view, true);
		} else if (shareView == v) {
			this.outer.activity.shareImage(item);
		} else if (openView == v) {
			this.outer.activity.openViewer(pos);
		} else if (deleteView == v) {
			this.outer.activity.confirmDelete(item, pos);
		} else if (propertiesView == v) {
			this.outer.activity.showProperties(item);
		}

		// Every click, cancelView included, dismisses the popup after 100 ms.
		this.outer.activity.imageHandler.postDelayed(new ImagePopupDismissTask(
				this, popupWindow), 100);
	}


}
