/*
 * Shared pool that runs MCView loops; its unbounded queue keeps it at one thread, so loops run one
 * after another.
 */
package com.android.miaochuan.ui.anim;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AnimExecutor {
	public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 0,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
}
