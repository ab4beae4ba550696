/*
 * Binds app entries to rows of an icon and a name, reading each icon from a cache keyed by package
 * name without loading any icon itself. The cache map is supplied by the caller, so icons appear
 * only after other code fills it and the list is redrawn.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageItemAdapter extends ArrayAdapter {
	/**
	 * 上下文对象.
	 */
	public Context context = null;

	/**
	 * 布局加载器.
	 */
	public LayoutInflater inflater = null;

	/**
	 * 图片缓存.
	 */
	public Map imageCache = new HashMap();

	/**
	 * 图片适配器的构造方法.
	 * 
	 * @param context
	 * @param objects
	 * @param imageCache
	 *            图片缓存
	 */
	public ImageItemAdapter(Context context, List objects, Map imageCache) {
		super(context, 0, objects);
		this.context = context;
		this.imageCache = imageCache;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ImageTextHolder holder = null;

		if (row == null) {

			row = inflater.inflate(R.layout.image_text_item, parent, false);
			holder = new ImageTextHolder();
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			holder.text = (TextView) row.findViewById(R.id.text);
			log("Constants.SDK_VERSION = " + AppConfig.sdkVersion);

			// On API level 14 and up the name is kept to one line and scrolls as a marquee when
			// too long; this is set once per inflated row.
			if (AppConfig.sdkVersion >= 14) {
				holder.text.setSingleLine();
				holder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
			row.setTag(holder);
		} else {
			holder = (ImageTextHolder) row.getTag();
		}
		// Disabling and unfocusing the text on every bind keeps it from taking touches or focus
		// away from the row.
		holder.text.setEnabled(false);
		holder.text.setFocusable(false);
		AppBean obj = (AppBean) getItem(position);

		// The package name tag ties the icon view to the app bound to this row.
		holder.icon.setTag(obj.getPackageName());
		ImageView iconView = holder.icon;
		holder.text.setText(obj.getAppName());

		// 读应用列表图片缓存
		Drawable imageDrawable = (Drawable) imageCache.get(obj.getPackageName());
		// A cache miss clears the icon, so a recycled row does not keep showing the previous
		// item's icon.
		if (imageDrawable != null) {
			iconView.setImageDrawable(imageDrawable);
		} else {
			iconView.setImageDrawable(null);
			log(obj.getPackageName() + "   " + imageDrawable);
		}
		return row;
	}

	private void log(String info) {
		LogUtil.debug(this.getClass().toString(), info);
	}

	/**
	 * Returns the same map the adapter reads, so entries put into it show on the next redraw.
	 */
	public Map getImageCache() {
		return imageCache;
	}
}
