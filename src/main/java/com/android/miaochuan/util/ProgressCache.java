/*
 * Keeps the latest position and total size of each transfer in memory, in separate receive and
 * send maps. The maps are shared through one lazily created instance.
 */
package com.android.miaochuan.util;

import java.util.HashMap;
import java.util.Map;

public class ProgressCache {
	
	private static ProgressCache instance = null;
	private Map receiveProgresses = null;
	private Map sendProgresses = null;
	
	private ProgressCache() {
		receiveProgresses = new HashMap();
		sendProgresses = new HashMap();
	}
	
	public static ProgressCache getInstance() {
		if (instance == null) {
			synchronized (ProgressCache.class) {
				if (instance == null) {
					instance = new ProgressCache();
				}
			}
		}
		return instance;
	}
	
	public void saveProgress(long id, Long position, Long size, int code) {
		switch (code) {
		case 0:
			// Code 0 selects the receive map and 1 the send map; other codes store nothing. Id 42
			// writes keys "42_progress" and "42_size", so a second save for the same id overwrites
			// the first.
			receiveProgresses.put(id + "_progress", position);
			receiveProgresses.put(id + "_size", size);
			break;
		case 1:
			sendProgresses.put(id + "_progress", position);
			sendProgresses.put(id + "_size", size);
			break;
		default:
			break;
		}
	}
	
	public Long[] loadProgress(long id, int code) {
		// Element 0 is the position and element 1 the size. Both stay null for an unknown id or
		// code.
		Long[] data = new Long[2];
		switch (code) {
		case 0:
			data[0] = (Long) receiveProgresses.get(id + "_progress");
			data[1] = (Long) receiveProgresses.get(id + "_size");
			break;
		case 1:
			data[0] = (Long) sendProgresses.get(id + "_progress");
			data[1] = (Long) sendProgresses.get(id + "_size");
			break;
		default:
			break;
		}
		return data;
	}

}
