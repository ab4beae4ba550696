/*
 * Opens the action popup for a tapped movie grid item. It finds the item's screen position to
 * choose which arrow to keep, then shows the popup at popwin_height with a horizontal offset. One
 * MediaItemActionClickListener, holding the item, position and popup, is then set on all five
 * action buttons.
 */
package com.android.miaochuan.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.listener.MovieBean;

class MovieItemClickListener implements AdapterView.OnItemClickListener {
	final MainMovieActivity activity;

	MovieItemClickListener(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MovieBean movie = (MovieBean) activity.adapter.getItem(position);
		View popupView = activity.inflater.inflate(R.layout.popview_media_item, null);
		Resources resources = activity.getResources();
		View selectedView = view.findViewById(R.id.image_layout);
		int popWinHeight = resources.getDimensionPixelSize(R.dimen.popwin_height);
		View arrowTopView = popupView.findViewById(R.id.popview_top_arrow);
		View arrowBottomView = popupView.findViewById(R.id.popview_btm_arrow);
		int[] location = new int[2];
		selectedView.getLocationInWindow(location);
		// After this call, location holds the image area's screen coordinates, which match the
		// screen-based heightPixels used below.
		selectedView.getLocationOnScreen(location);
		// The arrow bitmap is decoded only to read its width, and is recycled as soon as the width
		// is taken.
		Bitmap arrow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_menu_arrow);
		location[1] += selectedView.getHeight();
		int selectWidth = selectedView.getWidth();
		int arrowWidth = arrow.getWidth();
		arrow.recycle();
		// Show the arrow on the side where the popup fits
		int bottomSpace = activity.metrics.heightPixels - location[1];
		// Example: heightPixels 1920 and an image bottom at 1900 give bottomSpace 20; with
		// popWinHeight 300 the top arrow is hidden and the bottom one stays.
		if (bottomSpace < popWinHeight) {
			arrowTopView.setVisibility(View.GONE);
		} else {
			arrowBottomView.setVisibility(View.GONE);
		}
		// With selectWidth 200 and arrowWidth 40 this gives (200 - 40) * 1.5 = 240 pixels,
		// truncated by the int cast.
		int xOffset = (int) ((selectWidth - arrowWidth) * 1.5);
		PopupWindow popupWindow = PopupHelper.showPopupSized(activity, popupView, selectedView, LayoutParams.WRAP_CONTENT, popWinHeight, xOffset, 0);
		View animateView = popupView.findViewById(R.id.popview_action_animate);
		View sendView = popupView.findViewById(R.id.popview_action_send);
		View deleteView = popupView.findViewById(R.id.popview_action_del);
		View propertiesView = popupView.findViewById(R.id.popview_action_info);
		View removeView = popupView.findViewById(R.id.popview_action_remove);
		MediaItemActionClickListener listener = new MediaItemActionClickListener(this, animateView, position, view, sendView, movie, deleteView, propertiesView, removeView, popupWindow);
		animateView.setOnClickListener(listener);
		sendView.setOnClickListener(listener);
		deleteView.setOnClickListener(listener);
		propertiesView.setOnClickListener(listener);
		removeView.setOnClickListener(listener);
	}
}
