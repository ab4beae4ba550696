/*
 * Receives ImageLoadTask's sorted image list, which may be null.
 */
package com.android.miaochuan.ui.hotspot;

import java.util.List;

/**
 * 图片回调接口
 */
public interface ImageListCallback {
	void deliver(List lists);
}
