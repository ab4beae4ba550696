package com.android.miaochuan.ui.hotspot;

import java.util.List;
import java.util.Map;

/**
 * 安装程序列表回调
 */
public interface AppListCallback {
	/**
	 * 返回安装程序列表
	 * @param lists
	 */
	void deliver(List lists,Map icons);
}
