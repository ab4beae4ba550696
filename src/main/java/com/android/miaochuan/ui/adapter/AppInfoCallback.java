/*
 * Receives an APK's loaded app info for one file row. It caches the icon and renames the item to
 * the app name plus version. It updates the row's views only if the image view still shows the
 * same path.
 */
package com.android.miaochuan.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.ui.imageloader.MapCallback;

import java.util.Map;

class AppInfoCallback implements MapCallback {
	final FileListAdapter adapter;
	private final ImageView imageView;
	private final FileBean item;
	private final TextView nameView;

	AppInfoCallback(FileListAdapter adapter, ImageView imageView, FileBean item, TextView nameView) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
		this.nameView = nameView;
	}

	@Override
	public void onMapLoaded(Map map, String path) {
		// The tag holds the path of the item the row was last bound to, so a mismatch means the
		// row has been reused for another item.
		String tag = (String) imageView.getTag();
		if (map != null) {
			Drawable drawable = (Drawable) map.get("icon");
			adapter.iconCache.put(path, drawable);
			String appName = (String) map.get("appName");
			String version = (String) map.get("versionCode");
			item.setAppName(appName + " V" + version);
		}

		if (map != null && tag.equals(path)) {
			nameView.setText(item.getAppName());
			Drawable drawable = (Drawable) adapter.iconCache.get(path);
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	}

}
