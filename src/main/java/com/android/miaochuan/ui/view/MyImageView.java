/*
 * ImageView that shows a bitmap through a matrix and supports zooming, panning and animated moves.
 * The displayed matrix is baseMatrix followed by supportMatrix; every zoom and pan is posted onto
 * supportMatrix, whose x scale is what getCurrentScale reports. setImageBitmap computes the scale
 * that fits the whole image on screen, zooms to it and centres the image. zoomAt clamps the scale
 * and then pulls the image back inside the view; animations are handed to runnables posted on the
 * view's Handler. The image size must be set, through the sized constructor or the setters, before
 * a bitmap is assigned.
 */
package com.android.miaochuan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.android.miaochuan.ui.ShowImageActivity;

public class MyImageView extends ImageView {
	/**
	 *  矩阵均保存自身数据
	 */
	protected Matrix baseMatrix = new Matrix();
	protected Matrix supportMatrix = new Matrix();
	/**
	 *  矩阵
	 */
	private final Matrix displayMatrix = new Matrix();
	/**
	 * 矩阵数值缓存
	 */
	private final float[] matrixValues = new float[9];
	/**
	 * 显示的图片
	 */
	protected Bitmap bitmap = null;
	/**
	 *View的相关数据
	 */
	int pendingWidth = -1;
	int pendingHeight = -1;
	/**
	 * Lower zoom limit, recalculated on every matrix read. Until the first read it is 0f, so only
	 * maxScale limits zoomAt.
	 */
	float minScale;
	float maxScale = 2f;
	protected Handler handler = new Handler();
	float animationProgress = 0f;
	/**
	 * 原始图片数据
	 */

	private int imageWidth;
	private int imageHeight;
	private float fitScale;
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context,int imageWidth,int imageHeight) {
		super(context);	
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		initScaleType();
	}

	private void initScaleType(){
		this.setScaleType(ScaleType.MATRIX);
	}
	protected float getMatrixScale(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	protected float getMatrixValue(Matrix matrix, int valueIndex) {
		matrix.getValues(this.matrixValues);
		// Example: a 1080-pixel screen and a 2160-pixel image give a minimum scale of 0.25.
		minScale = ShowImageActivity.screenWidth/2f/imageWidth;
		return this.matrixValues[valueIndex];
	}
	public void computeFitScale(){

			// Largest scale at which the whole image fits the screen: a 1080x1920 screen and a
			// 2160x1920 image give min(0.5, 1.0) = 0.5. imageWidth and imageHeight must be
			// non-zero.
			fitScale = Math.min(ShowImageActivity.screenWidth / (float) imageWidth,
					ShowImageActivity.screenHeight / (float) imageHeight);

	}
	protected void zoomToCenter(float scale) {
		zoomAt(scale, this.getWidth() / 2f, this.getHeight() / 2f);
	}

	public  void translateBy(float dx, float dy) {

		supportMatrix.postTranslate(dx,dy);
		setImageMatrix(getDisplayMatrix());
	}

	protected  void zoomAt(float scale, float centerX, float centerY) {

		if (scale > maxScale) {
			scale = maxScale;
		}else if (scale < minScale){
			scale = minScale;
		}
		float curScale = this.getCurrentScale();

		// supportMatrix is scaled by the ratio, so going from 0.5 to 1.0 posts a 2x scale about
		// the given centre.
		float deltaScale = scale / curScale;
		supportMatrix.postScale(deltaScale,deltaScale,centerX,centerY);

		setImageMatrix(getDisplayMatrix());
		clampToBounds(true,true);
	}


	protected void animateZoom(float targetScale, float centerX, float centerY,
							   float durationInMS) {
		// Scale change per millisecond: going from 2.0 to 0.5 over 200 ms gives -0.0075.
		// ScaleRunnable receives this together with the start values.
		final float animationUnitScale = (targetScale - this.getCurrentScale())
				/ durationInMS;
		final float startScale = this.getCurrentScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new ScaleRunnable(this, durationInMS, startTime, startScale,
				animationUnitScale, centerX, centerY));
	}
	protected void clampToBounds(boolean clampX, boolean clampY) {
		// Nothing is clamped until a bitmap is set, because the bounds come from the bitmap's size
		// mapped through the display matrix.
		if (this.bitmap != null) {
			Matrix displayMatrix = getDisplayMatrix();
			float transX = 0f;
			float transY = 0f;

			RectF rect = new RectF(0f, 0f,
					this.bitmap.getWidth(),
					this.bitmap.getHeight());
			displayMatrix.mapRect(rect);
			float height = rect.height();
			float width = rect.width();
			if (clampY) {
				int viewHeight = this.getHeight();
				// If the image is smaller than the view, it is centred: view 800, image 600 and
				// top 50 give transY 50 and a new top of 100. If it is larger, any gap at the top
				// or bottom edge is closed.
				if (height < viewHeight) {
					transY = (viewHeight - height) / 2f - rect.top;
				} else {
					if (rect.top > 0) {
						transY = -rect.top;
					} else if (rect.bottom < viewHeight) {
						transY = this.getHeight() - rect.bottom;
					}
				}
			}
			if (clampX) {
				int viewWidth = this.getWidth();
				if (width < viewWidth) {
					transX = (viewWidth - width) / 2f - rect.left;
				} else {
					if (rect.left > 0) {
						transX = -rect.left;
					} else if (rect.right < viewWidth) {
						transX = viewWidth - rect.right;
					}
				}
			}
			translateBy(transX,transY);
			setImageMatrix(getDisplayMatrix());
		}
	}
	public float getFitScale(){
		return fitScale;
	}
	protected void animateTranslate(float distance, float durationInMS) {
		// durationInMS is the divisor here, so it must be nonzero.
		final float speed = distance / durationInMS;
		animationProgress = 0f;
		final long startTime = System.currentTimeMillis();
		handler.post(new ScrollRunnable(this, durationInMS, startTime, speed));
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {

		return imageHeight;
	}
	public void centerImage() {
			float width = imageWidth * getCurrentScale();
			float height = imageHeight * getCurrentScale();
			// Only a positive margin moves the image, by half of it, so 1080 minus 540 moves it
			// right by 270; the shift adds to the current translation.
			float leftMargin = ShowImageActivity.screenWidth - width;
			float topMargin = ShowImageActivity.screenHeight - height;
			this.translateBy(leftMargin > 0 ? leftMargin / 2f : 0f,
					topMargin > 0 ? topMargin / 2f : 0f);
			this.setImageMatrix(getDisplayMatrix());
	}
	protected float getCurrentScale() {
		return getMatrixScale(supportMatrix);
	}
	protected Matrix getDisplayMatrix() {
		this.displayMatrix.set(this.baseMatrix);
		this.displayMatrix.postConcat(this.supportMatrix);
		return displayMatrix;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// The first back press is tracked so that onKeyUp can act on the release.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			// Releasing back on a zoomed-in image resets it to scale 1 about the view centre and
			// consumes the key; otherwise the key goes on to the normal handling.
			if (getCurrentScale() > 1f) {
				zoomToCenter(1f);
				result = true;
			} else {
				result = super.onKeyUp(keyCode, event);
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}
	@Override
	public void setImageBitmap(Bitmap bitmap) { 
	    super.setImageBitmap(bitmap);  
	    // The bitmap is stored before zooming because clampToBounds, reached through zoomAt, does
	    // nothing while it is null.
	    this.bitmap = bitmap; 
	    computeFitScale();
	    zoomAt(fitScale, ShowImageActivity.screenWidth/2f, ShowImageActivity.screenHeight/2f);
	    centerImage();
	}
	public void setImageHeight(int h){
		this.imageHeight = h;
	}
	public void setImageWidth(int w){
		this.imageWidth = w;
	}
}
