/*
 * Callbacks that MCView fires through AnimEventDispatcher as a drag, flight or fade proceeds.
 */
package com.android.miaochuan.ui.anim;

public interface AnimListener {
	public void onAnimationStart();

	public void onFrame();

	public void onFinish();

	public void onRelease();

	public void onTouchState(int state);
}
