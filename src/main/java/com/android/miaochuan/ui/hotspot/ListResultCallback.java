package com.android.miaochuan.ui.hotspot;

import java.util.List;

/**
 * 历史列表回调
 */
public interface ListResultCallback {
	/**
	 * 返回历史记录列表及其类型
	 * @param lists
	 */
	void deliver(List lists, int type);
}
