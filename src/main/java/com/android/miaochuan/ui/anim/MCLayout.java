/*
 * Floating overlay window that hosts one MCView and moves around the screen. The constructor adds
 * the layout to the window manager at once and creates the view. Show then sizes the view to 1.5
 * times the bitmap, places the window and starts the animation. After that, the view and MCHandler
 * reposition the window through setWindowsPosition.
 */
package com.android.miaochuan.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MCLayout extends RelativeLayout {
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private MCView view = null;

	public MCLayout(Context context, AnimEventDispatcher listeners) {
		super(context);
		init(context, listeners);
	}

	private void init(Context context, AnimEventDispatcher listeners) {
		this.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.width = LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = LayoutParams.WRAP_CONTENT;
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so key input stays with the window behind; top-left gravity makes x and y
		// offsets from the screen's top-left corner.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		this.windowManager.addView(this, layoutParams);
		view = new MCView(context, MCLayout.this, listeners);

	}

	public void show(Bitmap bitmap, RectF rect, boolean instant) {
		removeAllViews();
		addView(view, (int) (bitmap.getWidth() * 1.5f),
				(int) (bitmap.getHeight() * 1.5f));
		// The window's top-left sits at rect.left and one bitmap height above rect.top, the same
		// spot the view returns it to on release.
		setWindowsPosition((int) rect.left,
				(int) rect.top - bitmap.getHeight());
		view.show(bitmap, rect, instant);
	}

	public void forwardTouch(MotionEvent event) {
		if (view != null) {
			view.onTouchEvent(event);
		}
	}

	public void setWindowsPosition(int currentX, int currentY) {
		layoutParams.x = currentX;
		layoutParams.y = currentY;
		windowManager.updateViewLayout(this, layoutParams);
	}

}
