/*
 * Gesture listener that MyGallery feeds through its GestureDetector. A double tap toggles the
 * selected image between its fit scale and scale 1. Both kinds of tap are forwarded to the
 * gallery's callback.
 */
package com.android.miaochuan.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.miaochuan.ui.ShowImageActivity;

class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MyGallery gallery;

	GalleryGestureListener(MyGallery aGallery) {
		this.gallery = aGallery;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		final View selectedView = gallery.getSelectedView();
		if (selectedView instanceof MyImageView) {
			gallery.selectedImage = (MyImageView) selectedView;
			float scale = gallery.selectedImage.getCurrentScale();
			// Example: with fit scale 0.5 and current scale 1.2, the image animates back to 0.5
			// over 200 ms; at 0.5 or below it animates to 1, zooming about the screen centre.
			if (scale > gallery.selectedImage.getFitScale()) {
				gallery.selectedImage.animateZoom(gallery.selectedImage
						.getFitScale(), ShowImageActivity.screenWidth / 2,
						ShowImageActivity.screenHeight / 2, 200f);
			} else {
				gallery.selectedImage.animateZoom(1f, ShowImageActivity.screenWidth / 2,
						ShowImageActivity.screenHeight / 2, 200f);
			}
		}
		gallery.callback.onDoubleTapped(e);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		gallery.callback.onSingleTap(e);
		return false;
	}

}
