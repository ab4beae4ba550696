/*
 * Binds connected devices to rows with an online or offline status icon, the device name and a
 * type icon. The type icon first comes from a fixed brand resource chosen by the logo state. If
 * the item still allows logo loading, it then comes from a logo bitmap that the cache looks up
 * with the client and server device stores. A logo that arrives later goes through
 * BitmapLoadCallback, which checks the icon tag set here.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.listener.ConnFriendsBean;
import com.android.miaochuan.ui.imageloader.BitmapCache;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter {
	/**
	 * 布局载入器.
	 */
	private LayoutInflater inflater = null;

	/**
	 * 上下文对象.
	 */
	private Context context = null;

	/**
	 * 本地数据操作接口.
	 */
	private DeviceDao clientStore = null;

	/**
	 * 服务器端数据操作接口.
	 */
	private DeviceDao serverStore = null;

	/**
	 * 构造函数.
	 * 
	 * @param context
	 * @param objects
	 */
	public ImageListAdapter(Context context, List objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Both stores are created once per adapter and passed together to every logo lookup.
		clientStore = DeviceStoreFactory.createStore(context, "client");
		serverStore = DeviceStoreFactory.createStore(context, "server");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		IconRowHolder holder = null;

		if (row == null) {

			row = inflater.inflate(R.layout.icon_row_view, parent, false);
			holder = new IconRowHolder();
			holder.statusIcon = (ImageView) row.findViewById(R.id.status_icon);
			holder.typeIcon = (ImageView) row.findViewById(R.id.type_icon);
			holder.nameText = (TextView) row.findViewById(R.id.name_text);

			row.setTag(holder);
		} else {
			holder = (IconRowHolder) row.getTag();
		}
		ConnFriendsBean friend = (ConnFriendsBean) getItem(position);

		// Only type 1 counts as online; every other value shows the offline icon.
		if (friend.getType()==1) { // 在线
			holder.statusIcon.setImageResource(R.drawable.status_online);
		} else {

			holder.statusIcon.setImageResource(R.drawable.status_offline);
		}

		holder.nameText.setText(friend.getName());

		// States 0 to 5 pick a brand icon; other values set no resource here, so the icon keeps
		// its earlier image unless a logo loads.
		switch (friend.getLogoState()) {
		case 0:
			holder.typeIcon.setImageResource(R.drawable.type_android);
			break;
		case 1:
			holder.typeIcon.setImageResource(R.drawable.type_android_apple);
			break;
		case 2:
			holder.typeIcon.setImageResource(R.drawable.type_android_samsung);
			break;
		case 3:
			holder.typeIcon.setImageResource(R.drawable.type_android_xiaomi);
			break;
		case 4:
			holder.typeIcon.setImageResource(R.drawable.type_android_lenovo);
			break;
		case 5:
			holder.typeIcon.setImageResource(R.drawable.type_android_huawei);
			break;
		}
		bindView(friend, holder);
		return (row);
	}

	private void bindView(ConnFriendsBean friend, IconRowHolder holder) {

		if (friend.isLoadLogo()) {
			ImageView image = holder.typeIcon;
			String wifimc = friend.getWifimc();
			int useDeviceName = 0;
			// Without a wifimc value the device name becomes the lookup key and the flag becomes
			// 1, e.g. name "Tablet" gives the tag "Tablet_1".
			if (wifimc == null) {
				wifimc = friend.getName();
				useDeviceName = 1;
			}
			holder.typeIcon.setTag(wifimc + "_" + useDeviceName);// 内网mc地址或,设备的外网地址
			Bitmap imageDrawable = BitmapCache.getInstance().loadLogo(context, wifimc, useDeviceName,
					new DeviceDao[] { clientStore, serverStore }, new BitmapLoadCallback(this, image, friend));
			// A bitmap already available is shown at once; otherwise the callback sets it later or
			// turns off loading for this item.
			if (imageDrawable != null) {
				image.setImageBitmap(imageDrawable);
			}
		}
	}
}
