/*
 * Animates a bitmap in the MCLayout overlay from a start point toward a target, driven by a 50 ms
 * loop on AnimExecutor that alternates updateState and drawFrame. State 0 waits: the bitmap can be
 * dragged, and a shake or an instant start launches it. State 1 flies it toward the target while
 * it spins and shrinks, state 2 fades and shrinks it at the target, and state 3 stops the loop.
 * Window moves and view changes go through sendState to MCHandler, while touch handling writes the
 * same fields directly. The target RectF carries the start in left/top and the goal in
 * right/bottom.
 */
package com.android.miaochuan.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

public class MCView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	private float angle;
	/**
	 * Per-frame step in pixels, x then y, both non-negative; the branches in state 1 give them a
	 * sign.
	 */
	private float velocity[];
	/**
	 * Release speeds in pixels per second, as absolute values, read by isFlickFast.
	 */
	private float velocityX, velocityY;
	private RectF targetRect;
	/**
	 * Current window position during the flight, sent as the window's x and y on every state 1
	 * frame.
	 */
	private float offsetX;
	private float offsetY;

	private final int minSwing = 10;
	private SurfaceHolder holder;
	private Paint paint;
	Vibrator vibrator;
	Bitmap bitmap = null;
	MCLayout layout = null;
	private SensorTracker sensorTracker = null;
	private MCHandler handler = null;
	private Message message = null;
	/**
	 * Volatile because touch handling on another thread clears it to stop the loop.
	 */
	private volatile boolean running = false;
	/**
	 * firstFrame marks the first pass of states 1 and 2, which re-add the view; nearTarget draws
	 * the bitmap higher while it is dragged over the target; instant starts the flight without
	 * waiting for a shake.
	 */
	private boolean firstFrame, nearTarget, instant;
	private float scale = 1.5f;
	private int alpha = 0xFF;
	/**
	 * -1 before show, then 0 waiting or dragging, 1 flying, 2 fading and 3 done.
	 */
	private byte state;
	/**
	 * Lets the target vibration fire once per entry into the target area while dragging.
	 */
	private boolean canVibrate = false;
	private long[] vibratePattern;
	private AnimEventDispatcher listeners = null;
	private VelocityTracker velocityTracker = null;

	public MCView(Context context, MCLayout layout, AnimEventDispatcher dispatcher) {
		super(context);
		this.layout = layout;
		this.listeners = dispatcher;
		this.handler = new MCHandler(this);
		this.state = -1;
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.vibratePattern = new long[] { 0, 40, 40, 40 };
		this.velocity = new float[2];
		this.nearTarget = false;
		this.instant = false;
		this.firstFrame = true;

		sensorTracker = new SensorTracker(context);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		velocityTracker = VelocityTracker.obtain();
		this.velocityY = 0;
		this.velocityX = 0;
	}

	/**
	 * Advances the state machine by one frame; run calls it before each drawFrame.
	 */
	private void updateState() {
		switch (this.state) {
		case 0:
			// Both paths remove the view (message 1), aim the step at the target and hide the
			// bitmap for this frame. Only the shake path fires dispatchStart, since startAnimation
			// already fired it for an instant start.
			if (this.instant) {
				this.firstFrame = true;
				sendState(1, 0, 0);
				this.velocity = computeVelocity(targetRect);
				this.paint.setAlpha(0);
				this.state = 1;
			} else {
				if (sensorTracker.isShaking()) {
					this.firstFrame = true;
					sendState(1, 0, 0);
					this.velocity = computeVelocity(targetRect);
					this.paint.setAlpha(0);
					this.state = 1;
					listeners.dispatchStart();
				}
			}
			break;
		case 1:
			listeners.dispatchFrame();
			// On the first flight frame the view is re-added (message 2) and made fully opaque.
			if (firstFrame) {
				this.firstFrame = false;
				this.paint.setAlpha(255);
				sendState(2, 0, 0);
			}
			// The bitmap spins 40 degrees a frame and resets to 0 on reaching 360; scale drops 0.1
			// a frame from 1.5 and holds at 0.5 after 10 frames.
			angle += 40;
			if (angle >= 360) {
				angle = 0;
			}
			scale -= 0.1f;
			if (scale <= 0.5f) {
				scale = 0.5f;
			}

			// Only the branch that matches where the goal lies relative to the start applies, and
			// it subtracts the step on an axis where the goal is left or above. Once both
			// coordinates pass the goal they snap to it, and the fade state begins at scale 1.0.
			if ((targetRect.left <= targetRect.right)
					&& (targetRect.top <= targetRect.bottom)) {
				offsetX += velocity[0];
				offsetY += velocity[1];
				if ((offsetX >= targetRect.right)
						&& (offsetY >= targetRect.bottom)) {
					offsetX = targetRect.right;
					offsetY = targetRect.bottom;
					scale = 1.0f;
					angle = 0;
					state = 2;
				}
			}

			if ((targetRect.left >= targetRect.right)
					&& (targetRect.top <= targetRect.bottom)) {

				offsetX -= velocity[0];
				offsetY += velocity[1];
				if ((offsetX <= targetRect.right)
						&& (offsetY >= targetRect.bottom)) {
					offsetX = targetRect.right;
					offsetY = targetRect.bottom;
					scale = 1.0f;
					angle = 0;
					state = 2;
				}
			}

			if ((targetRect.left <= targetRect.right)
					&& (targetRect.top >= targetRect.bottom)) {
				offsetX += velocity[0];
				offsetY -= velocity[1];
				if ((offsetX >= targetRect.right)
						&& (offsetY <= targetRect.bottom)) {
					offsetX = targetRect.right;
					offsetY = targetRect.bottom;
					scale = 1.0f;
					angle = 0;
					state = 2;
				}
			}

			if ((targetRect.left >= targetRect.right)
					&& (targetRect.top >= targetRect.bottom)) {
				offsetX -= velocity[0];
				offsetY -= velocity[1];
				if ((offsetX <= targetRect.right)
						&& (offsetY <= targetRect.bottom)) {
					offsetX = targetRect.right;
					offsetY = targetRect.bottom;
					scale = 1.0f;
					angle = 0;
					state = 2;
				}
			}
			// Moves the window to the new position through the handler.
			sendState(0, offsetX, offsetY);
			break;
		case 2:
			if (firstFrame) {
				this.paint.setAlpha(0xFF);
				this.firstFrame = false;
				sendState(2, 0, 0);
			}
			// Alpha drops 30 a frame, so from 255 it goes below 0 on the 9th frame and is then
			// held at 0.
			alpha -= 30;
			paint.setAlpha(alpha);
			if (alpha < 0) {
				paint.setAlpha(0);
			} else {
				paint.setAlpha(alpha);
			}
			// Scale drops 0.05 a frame, about 16 frames from 1.0 after a flight or about 12 from
			// 0.8 after a drop; reaching 0.2 removes the view, sets state 3 and fires
			// dispatchFinish.
			scale -= 0.05f;
			if (scale <= 0.2f) {
				this.scale = 1.5f;
				state = 3;
				sendState(1, 0, 0);
				listeners.dispatchFinish();
			}
			break;
		case 3:
			// The loop exits after this frame is drawn.
			this.running = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new Message on each call because a sent Message belongs to the queue until it is
	 * handled; the coordinates are truncated to ints.
	 */
	private void sendState(int what, float offsetX, float offsetY) {
		this.message = new Message();
		this.message.what = what;
		this.message.getData().putInt("currentX", (int) offsetX);
		this.message.getData().putInt("currentY", (int) offsetY);
		handler.sendMessage(message);
	}

	/**
	 * Draws the source region so that its point (x, y) lands at (x0, y0), rotated by rotate
	 * degrees and scaled about that point. Callers pass the bitmap centre, so the image spins
	 * around its centre at the chosen spot. Each call copies the region into a new bitmap.
	 */
	private void drawRotated(Bitmap img, Canvas canvas, Paint paint, float x0,
			float y0, int x, int y, int srcX, int srcY, int srcWidth,
			int srcHeight, float rotate, float scale) {
		Matrix matrix = new Matrix();
		Bitmap rotateImg = Bitmap.createBitmap(img, srcX, srcY, srcWidth,
				srcHeight);
		matrix.postTranslate(-x, -y);
		matrix.postRotate(rotate);
		matrix.postScale(scale, scale);
		matrix.postTranslate(x0, y0);
		canvas.drawBitmap(rotateImg, matrix, paint);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

	}

	/**
	 * Shortens the goal in place by half the scaled width and a third of the scaled height, then
	 * splits a tenth of the straight distance into x and y steps. Example: a 40×40 bitmap with
	 * left 0, top 0, right 130 and bottom 120 gives right 100 and bottom 100 and a distance of
	 * about 141.4, so each step is about 10 px each way and the flight takes about 10 frames. The
	 * rect is the shared targetRect, so the arrival checks use the shortened goal.
	 */
	private float[] computeVelocity(RectF rect) {
		rect.right -= bitmap.getWidth() * 1.5f / 2;
		rect.bottom -= bitmap.getHeight() * 1.5f / 3;
		float deltaX = Math.abs(rect.right - rect.left);
		float deltaY = Math.abs(rect.bottom - rect.top);
		float velocity[] = new float[2];
		float distance = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) / 10);
		double radian = Math.atan(deltaX / deltaY);
		velocity[0] = (float) (Math.sin(radian) * distance);
		velocity[1] = (float) (Math.cos(radian) * distance);
		return velocity;
	}

	/**
	 * Skips the frame when no canvas is available. Otherwise it clears to transparent and draws
	 * the bitmap at the view's centre, or a quarter of the way down from the top while over the
	 * target and while fading.
	 */
	private void drawFrame() {
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			switch (state) {
			case 0:
				if (bitmap != null) {
					if (nearTarget) {
						drawRotated(bitmap, canvas, paint, getWidth() / 2,
								getHeight() / 4, bitmap.getWidth() / 2,
								bitmap.getHeight() / 2, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), angle,
								scale);
					} else {
						drawRotated(bitmap, canvas, paint, getWidth() / 2,
								getHeight() / 2, bitmap.getWidth() / 2,
								bitmap.getHeight() / 2, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), angle,
								scale);
					}
				}
				break;
			case 1:
				if (bitmap != null) {
					drawRotated(bitmap, canvas, paint, getWidth() / 2,
							getHeight() / 2, bitmap.getWidth() / 2,
							bitmap.getHeight() / 2, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), angle, scale);
				}
				break;
			case 2:
				if (bitmap != null) {
					drawRotated(bitmap, canvas, paint, getWidth() / 2,
							getHeight() / 4, bitmap.getWidth() / 2,
							bitmap.getHeight() / 2, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), angle, scale);
				}
				break;
			default:
				break;
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Resets every per-run field before the loop starts; paint alpha 130 keeps the bitmap
	 * translucent while it waits, and message 3 vibrates at start.
	 */
	private void startAnimation(Bitmap bitmap, RectF rect, boolean instant) {
		this.state = 0;
		this.bitmap = bitmap;
		this.targetRect = rect;
		this.offsetX = rect.left;
		this.offsetY = rect.top;
		this.angle = 0;
		this.scale = 1.5f;
		this.alpha = 0xFF;
		this.velocityY = 0;
		this.velocityX = 0;
		this.instant = instant;
		this.paint = new Paint();
		paint.setAlpha(130);
		this.canVibrate = true;
		if (instant) {
			listeners.dispatchStart();
		}
		sendState(3, 0, 0);
	}

	private boolean isFlickFast() {
		return (velocityX > 1500 || velocityY > 1500);
	}

	/**
	 * The running check keeps show from queueing a second loop while one is active.
	 */
	private void startThread() {
		if (!running) {
			running = true;
			AnimExecutor.executor.execute(this);
		}
	}

	public void show(Bitmap bitmap, RectF rect, boolean instant) {
		startAnimation(bitmap, rect, instant);
		startThread();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are acted on only while waiting in state 0, but every touch is consumed.
		if (state == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				listeners.dispatchTouchState(2);
				// The window follows the finger, with its top-left half a bitmap width to the left
				// of the touch and two bitmap heights above it.
				layout.setWindowsPosition(
						(int) (event.getRawX() - bitmap.getWidth() / 2),
						(int) (event.getRawY() - bitmap.getHeight() - bitmap
								.getHeight()));
				velocityTracker.addMovement(event);
				// Units of 1000 give pixels per second, capped at 10000.
				velocityTracker.computeCurrentVelocity(1000, 10000);
				velocityX = Math.abs(velocityTracker.getXVelocity());
				velocityY = Math.abs(velocityTracker.getYVelocity());

				// Target area: raw x within one bitmap width of targetRect.right, and raw y minus
				// one bitmap height between bottom and bottom plus one height. With a 40 px
				// bitmap, right 300 and bottom 500, x from 260 to 340 and y from 540 to 580 count.
				if ((event.getRawX() >= (targetRect.right - bitmap.getWidth()))
						&& (event.getRawX() <= targetRect.right
								+ bitmap.getWidth())
						&& ((event.getRawY() - bitmap.getHeight()) >= targetRect.bottom)
						&& (event.getRawY() - bitmap.getHeight()) <= (targetRect.bottom + bitmap
								.getHeight())) {
					if (canVibrate) {
						canVibrate = false;
						vibrator.vibrate(vibratePattern, -1);
					}
					// Over the target the bitmap shrinks to 0.8 and vibrates once; leaving the
					// area restores 1.5 and re-arms the vibration.
					scale = 0.8f;
					paint.setAlpha(130);
					nearTarget = true;
				} else {
					canVibrate = true;
					nearTarget = false;
					scale = 1.5f;
					paint.setAlpha(130);
				}
				break;
			case MotionEvent.ACTION_UP:
				listeners.dispatchTouchState(1);
				listeners.dispatchRelease();
				// The window goes back to the start spot before the release outcome is chosen.
				layout.setWindowsPosition((int) targetRect.left,
						(int) targetRect.top - bitmap.getHeight());
				if ((event.getRawX() >= (targetRect.right - bitmap.getWidth()))
						&& (event.getRawX() <= targetRect.right
								+ bitmap.getWidth())
						&& ((event.getRawY() - bitmap.getHeight()) >= targetRect.bottom)
						&& (event.getRawY() - bitmap.getHeight()) <= (targetRect.bottom + bitmap
								.getHeight())) {
					// Dropped on the target: the fade state starts at scale 0.8 and alpha 200,
					// with the window placed so that the view is centred horizontally on the goal.
					this.nearTarget = false;
					this.firstFrame = true;
					this.layout.removeAllViews();
					this.scale = 0.8f;
					this.alpha = 200;
					this.paint.setAlpha(130);
					this.state = 2;
					this.layout.setWindowsPosition(
							(int) (targetRect.right - (bitmap.getWidth() * 0.75)),
							(int) targetRect.bottom - bitmap.getHeight() / 2);
					listeners.dispatchStart();
				} else {
					// Released elsewhere faster than 1500 px/s on either axis, the bitmap flies to
					// the target as after a shake; otherwise the run stops at once with state 3
					// and no dispatchFinish.
					if (isFlickFast()) {
						firstFrame = true;
						layout.removeAllViews();
						velocity = computeVelocity(targetRect);
						paint.setAlpha(0);
						state = 1;
						this.velocityY = 0;
						this.velocityX = 0;
						listeners.dispatchStart();
					} else {
						running = false;
						layout.removeAllViews();
						scale = 1.5f;
						this.state = 3;
						this.velocityY = 0;
						this.velocityX = 0;
					}
				}
				break;
			}
		}
		return true;
	}

	@Override
	public void run() {
		// About 20 frames per second; ends when state 3 or a slow release sets running to false.
		// The sensors for the shake run only while the loop does.
		sensorTracker.register(SensorManager.SENSOR_DELAY_NORMAL);
		while (running) {
			// updateState comes before drawFrame, so each drawn frame shows the state just
			// computed, and a frame in state 3 only clears the canvas.
			updateState();
			drawFrame();
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sensorTracker.unregister();
	}
}
