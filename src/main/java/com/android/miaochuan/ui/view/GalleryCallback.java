/*
 * Hooks that MyGallery calls for pinch moves, confirmed single taps, double taps and scrolls; the
 * shown callers ignore the boolean results.
 */
package com.android.miaochuan.ui.view;

import android.view.MotionEvent;

public interface GalleryCallback {
	boolean onMultiTouch(MotionEvent event);
	
	
	void onSingleTap(MotionEvent event);

	boolean onDoubleTapped(MotionEvent event);
	
	void onGalleryScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY);
}
