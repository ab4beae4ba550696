/*
 * Loading indicator that inflates a progress image into itself and spins it ten full turns every 6
 * seconds at constant speed. On SDK level 8 and above the rotation repeats forever on its own;
 * below that it runs once with a RotateLoopListener attached. setVisibility restarts the spin when
 * the view is shown and stops it when hidden, then applies the visibility.
 */
package com.android.miaochuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.miaochuan.R;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;

public class MyLoading extends RelativeLayout {

	private ImageView placeholderView = null;
	private ImageView loadingImage = null;
	boolean animating = true;

	public MyLoading(Context context) {
		super(context);
		initView(context);
	}

	public MyLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		loadingImage = (ImageView) inflater.inflate(R.layout.progress_bar, this).findViewById(R.id.load_small_bar);
		if (AppConfig.sdkVersion >= 8) {
			startSpin(loadingImage);
		} else {
			startSpinWithListener(loadingImage);
		}
	}

	private void startSpin(ImageView imageView) {
		animating = true;
		// 3600 degrees over 6000 ms is 600 degrees per second, pivoting on the image centre.
		RotateAnimation rotate = new RotateAnimation(0f, 3600f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(6000);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(rotate);
	}

	private void startSpinWithListener(ImageView imageView) {
		animating = true;
		RotateAnimation rotate = new RotateAnimation(0f, 3600f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(6000);
		rotate.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotate);
		rotate.setAnimationListener(new RotateLoopListener(this, imageView,
				rotate));

	}

	public void logError(Throwable e) {
		LogUtil.logException(this.getClass().toString(), e);
	}

	@Override
	public void setVisibility(int visibility) {
		try {
			if (visibility == View.VISIBLE) {

				// Whenever the current animation has fill disabled, showing the view restarts the
				// spin with startSpin on every SDK level.
				if (!loadingImage.getAnimation().isFillEnabled()) {
					startSpin(loadingImage);
				}

			} else {
				if (AppConfig.sdkVersion >= 8) {
					// Animation.cancel exists only from API level 8, so older levels just clear
					// the animating flag.
					loadingImage.getAnimation().cancel();
				} else {
					animating = false;
				}

			}
		} catch (Exception e) {
			logError(e);
		}
		super.setVisibility(visibility);
	}
}
