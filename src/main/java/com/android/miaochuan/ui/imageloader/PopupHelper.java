/*
 * Builds, shows and returns a PopupWindow that holds a caller-supplied view, placed below an
 * anchor view and shifted by x and y pixels. All three methods set up the window the same way:
 * list-choice animation style, transparent background, focusable, touchable and closed by outside
 * touches. They differ only in size: a fixed width with wrapped height, a fixed width and height,
 * or wrapped in both directions. The returned window is already showing, so callers keep it to
 * dismiss it later.
 */
package com.android.miaochuan.ui.imageloader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.miaochuan.R;

/**
 * PopupWindow小类
 * 
 */
public class PopupHelper {
	
	/**
	 * 将View以PopupWindow形式显示
	 */
	public static PopupWindow showPopupWidth(Context mContext, View aContentView, int width, View anchor,
			int x, int y) {
		final PopupWindow popup;
		PopupWindow rPopup = new PopupWindow(mContext);
		rPopup.setAnimationStyle(R.style.AnimateListChoice);
		rPopup.setWidth(width);
		rPopup.setHeight(LayoutParams.WRAP_CONTENT);
		popup = rPopup;

		// A background drawable is set, even a transparent one, because older platform versions
		// only dismiss a PopupWindow on outside touches or the back key when it has one.
		popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popup.setContentView(aContentView);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor, x, y);
		return popup;
	}
	
	/**
	 * 将View以PopupWindow形式显示
	 */
	public static PopupWindow showPopupSized(Context mContext, View aContentView, View anchor,
			int width, int height, int x, int y) {
		final PopupWindow popup;
		PopupWindow rPopup = new PopupWindow(mContext);
		rPopup.setAnimationStyle(R.style.AnimateListChoice);
		rPopup.setWidth(width);
		rPopup.setHeight(height);
		popup = rPopup;

		popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popup.setContentView(aContentView);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor, x, y);
		return popup;
	}
	
	/**使用坐标将View以PopupWindow形式显示
	 * @param aContentView
	 * @param anchor
	 * @return
	 */
	public static PopupWindow showPopupAt(Context mContext, View aContentView, View anchor,int x,int y)
	{
		final PopupWindow popup;
		PopupWindow rPopup = new PopupWindow(mContext);
		rPopup.setAnimationStyle(R.style.AnimateListChoice);
		rPopup.setWidth(LayoutParams.WRAP_CONTENT);
		rPopup.setHeight(LayoutParams.WRAP_CONTENT);
		popup = rPopup;
		popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popup.setContentView(aContentView);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		// As in the other methods, x and y are offsets from the anchor's bottom-left corner, not
		// absolute screen positions.
		popup.showAsDropDown(anchor, x, y);
		return popup;
	}
}
