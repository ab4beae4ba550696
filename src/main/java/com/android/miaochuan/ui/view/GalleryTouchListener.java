/*
 * Turns a two-finger drag on the gallery's selected MyImageView into a pinch zoom, scaled from the
 * image scale saved on the first finger down. It returns false, so the gallery still handles every
 * event.
 */
package com.android.miaochuan.ui.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {
	final MyGallery gallery;
	float startScale;
	float startDistance;

	GalleryTouchListener(MyGallery aGallery) {
		this.gallery = aGallery;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		final View selectedView = gallery.getSelectedView();
		if (selectedView instanceof MyImageView) {
			gallery.selectedImage = (MyImageView) selectedView;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startDistance = 0f;
				startScale = gallery.selectedImage.getCurrentScale();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE
					&& event.getPointerCount() == 2) {
				float movedX = event.getX(0) - event.getX(1);
				float movedY = event.getY(0) - event.getY(1);
				float newDistance = (float) Math.sqrt(movedX * movedX + movedY
						* movedY);
				// The first two-finger move only records the baseline distance; later moves scale
				// relative to it.
				if (startDistance == 0f) {
					startDistance = newDistance;
				} else {
					// Example: a baseline of 200 px, a current distance of 300 px and startScale
					// 0.5 give 0.75, which zoomAt then clamps.
					float scale = newDistance / startDistance * startScale;
					// getX(1) plus movedX equals getX(0), so the zoom is anchored at the first
					// pointer.
					float focusX = event.getX(1) + movedX;
					float focusY = event.getY(1) + movedY;
					Log.i("test", "" + (focusX) + "   " + focusY);
					gallery.selectedImage.zoomAt(scale, focusX, focusY);
				}
				gallery.callback.onMultiTouch(event);
			}
		}
		return false;
	}

}
