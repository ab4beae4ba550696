/*
 * Gallery of MyImageView pages that lets an enlarged image be panned before the gallery itself
 * moves. Each touch goes first to the GalleryTouchListener set in the constructors, for pinch
 * zoom. It then reaches onTouchEvent, which feeds the GestureDetector for taps before the
 * Gallery's own handling. onScroll uses the selected image's matrix translation and its on-screen
 * frame to decide whether a drag pans the image or scrolls the gallery. On finger release the
 * image slides vertically to close a gap above or below it.
 */
package com.android.miaochuan.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.android.miaochuan.ui.ShowImageActivity;

public class MyGallery extends Gallery {
	private GestureDetector gestureDetector;
	/**
	 * Must be set with setCallBack before any touch arrives, because onScroll and both listeners
	 * call it without a null check.
	 */
	GalleryCallback callback;
	MyImageView selectedImage;

	public MyGallery(Context context) {
		this(context, null);
	}

	/**
	 * This constructor and the style one create gestureDetector and the pinch listener.
	 */
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(
				this));
		this.setOnTouchListener(new GalleryTouchListener(this));
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(
				this));
		this.setOnTouchListener(new GalleryTouchListener(this));
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Returning false without calling super means a fling never advances the gallery; pages
		// change only through onScroll.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View selectedView = getSelectedView();
		if (selectedView instanceof MyImageView) {
			selectedImage = (MyImageView) selectedView;

			float imageMatrix[] = new float[9];
			selectedImage.getImageMatrix().getValues(imageMatrix);
			float width = selectedImage.getCurrentScale()
					* selectedImage.getImageWidth();
			float height = selectedImage.getCurrentScale()
					* selectedImage.getImageHeight();
			if (ifSuperScreen(width, height)) {
				// distanceX is the previous finger position minus the current one, so a positive
				// value means the finger is moving left.
				if (distanceX > 0)// 向左滑动
				{
					float left = imageMatrix[Matrix.MTRANS_X];// 图像显示左上角坐标
					float right = left + width;// 图像显示的右边界

					// 查看相框是否向左移动了
					Rect rectf = new Rect();
					selectedImage.getGlobalVisibleRect(rectf);
					// 相框已向左移动，交给Gallery滑动
					if (rectf.left > 0) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else// 如果左边没有超出屏幕,再看是画面是否可以向左移动
					{
						// Example: screen width 1080, translation -200 and scaled width 1600 give
						// a right edge of 1400, so the image pans; once that edge reaches 1080,
						// the gallery scrolls instead.
						boolean show = canMove(right);
						if (show)// 当左边没有超出屏幕,而且图片内容并没有完全显示完,则移动
						{
							// 当横纵超出屏幕的时候，退出Gallery事件传递，图片自由移动
							if (height > ShowImageActivity.screenHeight) {
								selectedImage.translateBy(-distanceX, -distanceY);
							} else {
								selectedImage.translateBy(-distanceX, 0);
							}
						} else {
							 super.onScroll(e1, e2, distanceX, distanceY);
						}

					}
				} else if (distanceX < 0)// 向右滑动
				{
					// 查看相框是否向右移动了
					Rect rectf = new Rect();
					selectedImage.getGlobalVisibleRect(rectf);
					// 相框已向右移动，交给Gallery滑动
					if (rectf.right < ShowImageActivity.screenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						// 如果右边没有超出屏幕
						float leftMargin = imageMatrix[Matrix.MTRANS_X];
						// A non-negative translation means the image's left edge is already on
						// screen, so the drag goes to the gallery.
						if (leftMargin >= 0) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else if (leftMargin < 0) {
							// 当横纵超出屏幕的时候，退出Gallery事件传递，图片自由移动
							if (height > ShowImageActivity.screenHeight) {
								selectedImage
										.translateBy(-distanceX, -distanceY);
							} else {
								selectedImage.translateBy(-distanceX, 0);
							}
						}

					}
				}
			} else {
				super.onScroll(e1, e2, distanceX, distanceY);
			}
		}else{
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		callback.onGalleryScroll(e1, e2, distanceX, distanceY);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so taps and double taps are recognised even though
		// the gallery also consumes the events.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP :
				final View selectedView = getSelectedView();
				if (selectedView instanceof MyImageView) {
					selectedImage = (MyImageView) selectedView;
					float imageWidth = selectedImage.getCurrentScale()
							* selectedImage.getImageWidth();
					float imageHeight = selectedImage.getCurrentScale()
							* selectedImage.getImageHeight();
					if ((int) imageWidth > ShowImageActivity.screenWidth
							|| (int) imageHeight > ShowImageActivity.screenHeight)// 图片做了放大
					{
						//图片四角坐标
						float[] imageMatrix = new float[9];
						selectedImage.getImageMatrix().getValues(imageMatrix);
						float top = imageMatrix[Matrix.MTRANS_Y];
						float bottom = top + imageHeight;
						// Example with screen height 1920 and image height 2400: top 100 slides up
						// by 100, and top -600 gives bottom 1800, so it slides down by 120. An
						// image shorter than the screen stays in place, unless top is exactly 0,
						// which falls through to the last branch.
						if(imageHeight < ShowImageActivity.screenHeight
								&& top > 0){}
						else if (top > 0) {
							Log.i("test", "top = " + top + "  height = "
									+ imageHeight + "   top + height = "
									+ bottom + "   Main.screenHeight = "
									+ ShowImageActivity.screenHeight);
							selectedImage.animateTranslate(-top,200f);
						}
						else if(imageHeight < ShowImageActivity.screenHeight
								&& top < 0){}
						/****** 纵向移动 下方超出 ********/
						else if (bottom < ShowImageActivity.screenHeight) {
							Log.i("test", "top = " + top + "  height = "
									+ imageHeight + "   top + height = "
									+ bottom + "   Main.screenHeight = "
									+ ShowImageActivity.screenHeight);
							selectedImage.animateTranslate(ShowImageActivity.screenHeight
									- bottom,200f);
						}

					}
				}
				break;

			default :
				break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * @param rightMargin
	 *            图片显示的右边界
	 * @return
	 */
	private boolean canMove(float rightMargin) {
		// True while the image's right edge is past the screen's right edge, so there is still
		// content to pan into view.
		return rightMargin > ShowImageActivity.screenWidth;
	}

	/**
	 * @param width
	 *            缩放之后图片的宽
	 * @param height
	 *            缩放后图片的高
	 * @return
	 */
	private boolean ifSuperScreen(float width, float height) {
		// Sizes are truncated to int, so a width of 1080.9 on a 1080-pixel screen counts as
		// fitting.
		return (int) width > ShowImageActivity.screenWidth || (int) height > ShowImageActivity.screenHeight;
	}

	public void setCallBack(GalleryCallback callback) {
		this.callback = callback;
	}

}
