package com.android.miaochuan.ui.hotspot;

import java.util.List;
import java.util.Map;

/**
 * 文件回调接口
 *
 */
public interface FileListCallback {
	/**
	 * 返回文件信息
	 * @param lists
	 */
	void deliver(List lists, Map icons);
}
