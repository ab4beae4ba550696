package com.android.miaochuan.ui.hotspot;

import java.util.List;

/**
 * The list is never null: MovieLoadTask always passes a list, empty when nothing is found.
 */
public interface MediaScanCallback {
	/**
	 * Return video and music list
	 * @param lists
	 */
	void onResult(List lists);
}
