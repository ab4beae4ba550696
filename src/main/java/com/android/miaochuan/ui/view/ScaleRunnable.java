package com.android.miaochuan.ui.view;

class ScaleRunnable implements Runnable {
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float speed;
	private final float centerX;
	private final float centerY;
	final MyImageView view;

	ScaleRunnable(MyImageView view, float duration, long startTime,
			float startScale, float speed, float centerX, float centerY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.speed = speed;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		float curDuration = Math.min(this.duration, (now - this.startTime));
		float curScale = this.startScale + speed * curDuration;
		this.view.zoomAt(curScale, this.centerX, this.centerY);

		if (curDuration < duration) {
			this.view.handler.post(this);
		}
	}
}
