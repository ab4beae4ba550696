/*
 * Fans out animation events to every registered AnimListener in the order the listeners were
 * added, and each dispatch method calls the matching callback on all of them. MCView calls these
 * methods both from its touch handling and from its animation loop.
 */
package com.android.miaochuan.ui.anim;

import java.util.ArrayList;
import java.util.List;

public class AnimEventDispatcher {
	private List listeners = new ArrayList();

	public void dispatchFinish() {
		for (Object l : listeners) {
			AnimListener listener = (AnimListener) l;
			listener.onFinish();
		}
	}

	public void dispatchTouchState(int state) {
		for (Object l : listeners) {
			AnimListener listener = (AnimListener) l;
			listener.onTouchState(state);
		}
	}

	public void addListener(AnimListener listener) {
		listeners.add(listener);
	}

	public void dispatchRelease() {
		for (Object l : listeners) {
			AnimListener listener = (AnimListener) l;
			listener.onRelease();
		}
	}

	public void dispatchFrame() {
		for (Object l : listeners) {
			AnimListener listener = (AnimListener) l;
			listener.onFrame();
		}
	}

	public void dispatchStart() {
		for (Object l : listeners) {
			AnimListener listener = (AnimListener) l;
			listener.onAnimationStart();
		}
	}
}
