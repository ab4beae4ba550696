/*
 * Sorts LoadTask's merged receive and send history by each record's insert time.
 */
package com.android.miaochuan.ui.hotspot;

import com.android.miaochuan.listener.HistoryBean;

import java.util.Comparator;

final class HistoryComparator implements Comparator{
	final LoadTask owner;
	HistoryComparator(LoadTask loadTask){
		owner = loadTask;
	}
	
	/**
	 * Newest insert time first.
	 */
	public int compareByTime(HistoryBean obj1, HistoryBean obj2){
		// The arguments are swapped: times 100 and 200 give Long.compare(200, 100) = 1, so the
		// older obj1 goes after the newer one.
		return Long.compare(obj2.getDbVo().getInsertTime(), obj1.getDbVo().getInsertTime());
	}

	
	@SuppressWarnings("unchecked")
	public int compare(Object obj1, Object obj2) {
		return compareByTime((HistoryBean)obj1, (HistoryBean)obj2);
	}
}
