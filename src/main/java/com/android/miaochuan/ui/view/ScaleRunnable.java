package com.android.miaochuan.ui.view;

class ScaleRunnable implements Runnable {
	private final float duration;
	private final long startTime;
	private final float startPos;
	private final float speed;
	private final float fixedY;
	private final float scale;
	final MyImageView view;

	ScaleRunnable(MyImageView view, float duration, long startTime,
			float startPos, float speed, float fixedY, float scale) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startPos = startPos;
		this.speed = speed;
		this.fixedY = fixedY;
		this.scale = scale;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		float curDuration = Math.min(this.duration, (now - this.startTime));
		float curPos = this.startPos + speed * curDuration;
		this.view.zoomAt(curPos, this.fixedY, this.scale);

		if (curDuration < duration) {
			this.view.handler.post(this);
		}
	}
}
