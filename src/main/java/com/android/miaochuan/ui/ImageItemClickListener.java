/*
 * Opens an action popup next to a tapped image in the grid. It inflates the popup and uses the
 * cell's bottom edge and the screen height to decide whether the popup's top or bottom part is
 * hidden. It computes a horizontal offset and shows the popup through PopupHelper. A single
 * ImagePopupClickListener is then wired to all six entries.
 */
package com.android.miaochuan.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.imageloader.PopupHelper;

class ImageItemClickListener implements OnItemClickListener {

	final MainImageActivity activity;
	ImageItemClickListener(MainImageActivity a) {
		this.activity = a;
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		ImageBean item = (ImageBean) this.activity.adapter.getItem(position);
		// 弹出图片操作菜单
		final View photo_pop = this.activity.inflater.inflate(R.layout.photo_pop2,
				null);
		Resources r = this.activity.getResources();
		View view = itemView.findViewById(R.id.image_content_layout);
		int height = r.getDimensionPixelSize(R.dimen.popupwindow_height2);
		final View view_layout = photo_pop.findViewById(R.id.view_layout);
		final View share_layout = photo_pop.findViewById(R.id.share_layout);// 分享图片
		final View rename_layout = photo_pop.findViewById(R.id.rename_layout);
		final View move_layout = photo_pop.findViewById(R.id.move_layout);
		final View details_layout = photo_pop
				.findViewById(R.id.details_layout);
		final View removeborder_layout = photo_pop
				.findViewById(R.id.removeborder_layout);

		final View top_layout = photo_pop.findViewById(R.id.top_layout);
		final View bottom_layout = photo_pop.findViewById(R.id.bottom_layout);

		int[] location = new int[2];
		view.getLocationInWindow(location);
		// getLocationOnScreen overwrites what getLocationInWindow wrote, so location ends up
		// holding screen coordinates.
		view.getLocationOnScreen(location);
		// The popup background drawable is decoded only to read its width, and it is recycled
		// right after.
		Bitmap rawBitmap = BitmapFactory
				.decodeResource(
						this.activity.getResources(),
						R.drawable.bg_green_popup);
		int xoffset = rawBitmap.getWidth();
		int viewWidth = view.getWidth();
		xoffset = viewWidth - xoffset;// 宽度值
		rawBitmap.recycle();
		// location[1] now holds the bottom edge of the cell, which the space check below compares
		// against the screen height.
		location[1] = location[1] + view.getHeight();

		// 控制popupWindow是在图片上方还是下方弹出，以保证popupWindow的高度能得到满足
		if ((this.activity.metrics.heightPixels - location[1]) < height)
		{
			// popupWindow将在上方弹出
			top_layout.setVisibility(View.GONE);
		} else
		{
			// popupWindow将在下方弹出
			bottom_layout.setVisibility(View.GONE);
		}
		// The offset is the cell width minus the background width, scaled by 1.5; a 300 px cell
		// and a 200 px background give 100, then 150.
		xoffset = (int)(1.5 * xoffset);
		this.activity.logMessage("x偏移 ： " + xoffset);
		PopupWindow popwindow_add = PopupHelper.showPopupSized(this.activity,
				photo_pop, view, LayoutParams.WRAP_CONTENT, height, xoffset, 0);

		// One instance handles every entry and tells them apart by view identity, so the views
		// must be passed in the order its constructor expects.
		ImagePopupClickListener listener = new ImagePopupClickListener(
				this, view_layout, position, itemView, share_layout, 
				item, rename_layout,move_layout, details_layout, removeborder_layout,
				popwindow_add);
		view_layout.setOnClickListener(listener);
		share_layout.setOnClickListener(listener);
		rename_layout.setOnClickListener(listener);
		move_layout.setOnClickListener(listener);
		details_layout.setOnClickListener(listener);
		removeborder_layout.setOnClickListener(listener);
	}

}
