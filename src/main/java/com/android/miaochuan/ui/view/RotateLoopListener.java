package com.android.miaochuan.ui.view;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

class RotateLoopListener implements Animation.AnimationListener {
	private final RotateAnimation rotateAnimation;
	private final ImageView imageView;
	final MyLoading loading;

	RotateLoopListener(MyLoading loading, ImageView iv, RotateAnimation ra) {
		this.loading = loading;
		this.imageView = iv;
		this.rotateAnimation = ra;
	}

	public void onAnimationEnd(Animation animation) {
		if (this.loading.animating) {
			this.imageView.startAnimation(this.rotateAnimation);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
