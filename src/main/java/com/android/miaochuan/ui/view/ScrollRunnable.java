package com.android.miaochuan.ui.view;

class ScrollRunnable implements Runnable {
	private final float duration;
	private final long startTime;
	private final float speed;
	final MyImageView view;

	ScrollRunnable(MyImageView view, float duration, long startTime, float speed) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		float curDuration = Math.min(this.duration, (now - this.startTime));
		float curPos = speed * curDuration;
		// scroll only by the distance covered since the previous frame
		this.view.translateBy(0, curPos - this.view.animationProgress);
		this.view.animationProgress = curPos;

		if (curDuration < duration) {
			this.view.handler.post(this);
		}
	}
}
