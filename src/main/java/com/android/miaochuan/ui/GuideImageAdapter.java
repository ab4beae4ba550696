/*
 * ArrayAdapter over drawable resource IDs for the guide screen that shows each ID as a full-screen
 * image. Each image is stretched with FIT_XY and given at least the screen size stored in
 * AppConfig.
 */
package com.android.miaochuan.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.miaochuan.util.AppConfig;

/**
 * 图片适配器
 */
class GuideImageAdapter extends ArrayAdapter<Integer> {

	private Context context = null;

	final GuideActivity activity;

	public GuideImageAdapter(GuideActivity activity, Context c, Integer[] imgIds) {
		// Resource id 0 is passed because getView builds its own ImageViews and never inflates a
		// layout.
		super(c, 0, imgIds);
		this.activity = activity;
		context = c;
	}

	/**
	 * 获取View 对于ImageView 它的宽与高 它本身 继承自view类
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView imageView = null;
		// A recycled view is reused as it is and only its image is swapped, so size and scale type
		// are set once per new view.
		if (view == null) {
			imageView = new ImageView(context);
			imageView.setMinimumHeight(AppConfig.screenHeight);
			imageView.setMinimumWidth(AppConfig.screenWidth);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		} else {
			imageView = (ImageView) view;
		}
		
		imageView.setImageResource(getItem(position));
		return imageView;
	}

}
