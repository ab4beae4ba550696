/*
 * Binds file entries to recycled list rows and picks each row's icon by entry kind: a folder icon,
 * an APK's own icon and app name, an image thumbnail, or a fixed icon per file type code. APK and
 * image icons come from the shared loader, which either returns a result at once or later calls
 * AppInfoCallback or IconBitmapCallback. Each icon view is tagged with the entry's path before any
 * load starts, and the callbacks write to the view only while that tag still matches, so a reused
 * row does not show a stale result. APK icons are kept in iconCache, which AppInfoCallback fills
 * and clear empties.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.FileTypes;
import com.android.miaochuan.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends ArrayAdapter {
	/**
	 * 布局器.
	 */
	private LayoutInflater inflater = null;

	/**
	 * 上下文对象.
	 */
	private Context context = null;

	private Map sessionCache = null;

	/**
	 * 图片加载完成后设置到图标上的标签值.
	 */
	private final String placeholderTag = "1";

	private SimpleDateFormat dateFormat;

	/**
	 * 0 loads thumbnails through the loader with a callback, 1 decodes the local image directly,
	 * and any other value shows only the placeholder photo icon.
	 */
	private int mode = 0;

	/**
	 * Keyed by APK path and package-private so AppInfoCallback can fill it; it is the caller's
	 * map, stored by reference.
	 */
	Map iconCache = null;

	public FileListAdapter(Context context, List objects, Map iconCache) {
		super(context, 0, objects);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.sessionCache = new HashMap();
		this.dateFormat = new SimpleDateFormat("MM月dd日 | HH:mm:ss ");
		this.iconCache = iconCache;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated rows get a new holder; recycled rows reuse the one stored in their
		// tag, so every row's tag must be a FileRowHolder.
		View row = convertView;
		FileRowHolder holder = null;

		if (row == null) {
			row = inflater.inflate(R.layout.file_row_view, parent, false);
			holder = new FileRowHolder();
			holder.iconView = (ImageView) row.findViewById(R.id.file_type_icon);
			holder.titleView = (TextView) row.findViewById(R.id.title_text);
			holder.pathView = (TextView) row.findViewById(R.id.path_text);
			holder.dateView = (TextView) row.findViewById(R.id.date_text);

			row.setTag(holder);
		} else {
			holder = (FileRowHolder) row.getTag();
		}
		bindRow(position, holder);
		return (row);
	}

	/**
	 * 根据条目数据,绑定到view元素上.
	 * 
	 * @param position
	 * @param holder
	 */
	private void bindRow(int position, FileRowHolder holder) {
		FileBean item = (FileBean) getItem(position);

		// A difference of 2 marks a folder, whose row hides the path line; the other branches make
		// it visible again when the row is reused.
		if (item.getDifference() == 2) { // 目录
			// The path tag makes a pending load for the row's previous item no longer match.
			holder.iconView.setTag(item.getPath());
			holder.iconView.setImageResource(R.drawable.icon_dir);
			holder.titleView.setText(item.getFileName());
			holder.pathView.setVisibility(View.GONE);
			holder.dateView.setText(dateFormat.format(new Date(item.getUpdateTime())));
			return;
		}

		String type = item.getType();
		String path = item.getPath();
		ImageView image = holder.iconView;
		TextView titleView;
		// The type is trimmed and lower-cased, so " APK " also counts, while image detection below
		// gets the raw type.
		if (type.trim().toLowerCase().equals("apk")) { // APK文件
			image.setTag(path);
			Drawable imageDrawable = (Drawable) iconCache.get(path);
			// 图标处理
			Map map = null;
			titleView = holder.titleView;
			if (imageDrawable != null) {
				holder.iconView.setImageDrawable(imageDrawable);
			} else {
				// On a cache miss the callback is handed this row's views, and it fills iconCache
				// so the next bind of this path hits the cache.
				map = BitmapCache.getInstance().loadMap(context, path,
						new AppInfoCallback(this, image, item, titleView));
			}

			// The default icon and file name show only when the loader returned no map and no app
			// name was stored on the item by an earlier AppInfoCallback.
			if (map == null && item.getAppName() == null) { // 还没有应用信息时显示缺省图标和文件名
				holder.iconView.setImageResource(R.drawable.file_type_apk);
				holder.titleView.setText(item.getFileName());
			} else {
				holder.titleView.setText(item.getAppName());
			}
			holder.pathView.setVisibility(View.VISIBLE);
			holder.pathView.setText(path);
			holder.dateView.setText(dateFormat.format(new Date(item.getUpdateTime())));
		} else if (FileTypes.isImage(type)) { // 图片文件
			image.setTag(path);
			Bitmap bitmap = null;
			if (mode == 0) {
				bitmap = BitmapCache.getInstance().loadSmallImage(context, item.getPath(),
						10L, new IconBitmapCallback(this, image));
			} else if (mode == 1) {
				bitmap = BitmapCache.getInstance().decodeLocalImage(item.getPath());
			}
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				image.setTag(placeholderTag);
			} else {
				image.setImageResource(R.drawable.file_type_photo);
			}

			holder.titleView.setText(item.getFileName());
			holder.pathView.setVisibility(View.VISIBLE);
			holder.pathView.setText(path);
			holder.dateView.setText(dateFormat.format(new Date(item.getUpdateTime())));
		} else {
			image.setTag(path);
			// Codes 2 to 14 map to their own icons, and any other code falls to the default, which
			// shows the APK icon.
			int typeCode = FileTypes.getFileType(type);
			switch (typeCode) {
			case 2:
				image.setImageResource(R.drawable.file_type_dic);
				break;
			case 3:
				image.setImageResource(R.drawable.file_type_avi);
				break;
			case 4:
				image.setImageResource(R.drawable.file_type_text);
				break;
			case 5:
				image.setImageResource(R.drawable.file_type_doc);
				break;
			case 6:
				image.setImageResource(R.drawable.file_type_exe);
				break;
			case 7:
				image.setImageResource(R.drawable.file_type_ga);
				break;
			case 8:
				image.setImageResource(R.drawable.file_type_html);
				break;
			case 9:
				image.setImageResource(R.drawable.file_type_misc);
				break;
			case 10:
				image.setImageResource(R.drawable.file_type_mp3);
				break;
			case 11:
				image.setImageResource(R.drawable.file_type_mu);
				break;
			case 12:
				image.setImageResource(R.drawable.file_type_pdf);
				break;
			case 13:
				image.setImageResource(R.drawable.file_type_ppt);
				break;
			case 14:
				image.setImageResource(R.drawable.file_type_unkown);
				break;
			default:
				image.setImageResource(R.drawable.file_type_apk);
				break;
			}
			holder.titleView.setText(item.getFileName());
			holder.pathView.setVisibility(View.VISIBLE);
			holder.pathView.setText(path);
			holder.dateView.setText(dateFormat.format(new Date(item.getUpdateTime())));
		}
	}

	public Map getIconCache() {
		return iconCache;
	}

	public void setIconCache(Map iconCache) {
		this.iconCache = iconCache;
	}

	/**
	 * 
	 * 从适配器中移除项.
	 * 
	 * @param obj
	 */
	public void removeItem(FileBean obj) {
		// Must call super.remove, since remove below routes here and calling it would recurse
		// without end.
		super.remove(obj);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void clear() {
		// Every cached drawable is recycled and dropped from the cache before the entries are
		// removed, so views still showing them must not be drawn again.
		sessionCache.clear();
		for (Iterator iter = iconCache.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Drawable drawable = (Drawable) entry.getValue();
			PackageUtil.getInstance(context).recycleDrawable(drawable);
		}
		// The map is the one given to the constructor or setIconCache, so any other holder of it
		// also sees it emptied.
		iconCache.clear();
		super.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void remove(Object object) {
		removeItem((FileBean) object);
	}
}
