/*
 * Shows each level of a path as a row with its text, giving the first row a home icon and every
 * later row a folder icon.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;

import java.util.List;

/**
 * 文件路径列表适配器.
 */
public class TitleListAdapter extends ArrayAdapter {

	/**
	 * 上下文对象.
	 */
	private Context context = null;

	public TitleListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, 0, objects);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TitleRowHolder holder = null;

		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.icon_title_item, parent, false);
			holder = new TitleRowHolder();
			holder.iconView = (ImageView) row.findViewById(R.id.path_icon);
			holder.titleView = (TextView) row.findViewById(R.id.title);
			row.setTag(holder);
		} else {
			holder = (TitleRowHolder) row.getTag();
		}

		// Items must be CharSequence values such as String, or the cast fails.
		CharSequence path = (CharSequence) getItem(position);
		holder.titleView.setText(path);

		// Only position 0 gets the home icon, and the icon is set on every bind so a reused row
		// does not keep it.
		if ((position == 0)) {
			holder.iconView.setImageResource(R.drawable.path_icon_home);
		} else {
			holder.iconView.setImageResource(R.drawable.icon_dir);
		}

		return row;
	}
}
