package com.android.miaochuan.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.listener.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryComparatorTest {
	/**
	 * Long arithmetic: 1060 * DAY is 91,584,000,000 ms, far past the int limit of 2,147,483,647.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private static void record(String side, String name, long insertTime) {
		FileRecord record = new FileRecord();
		record.setFileName(name);
		record.setTransferState(1);
		record.setInsertTime(insertTime);
		TransferStoreFactory.createStore(RuntimeEnvironment.getApplication(), side).save(record);
	}

	@Test
	public void mergedHistoryPutsTheNewestFirstEvenMonthsApart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The times are 30 and 60 days apart, which differ by 2,592,000,000 and 5,184,000,000 ms,
		// both beyond int range. The order holds only if times are compared as longs. Records are
		// saved out of order and across both stores, so the order must come from sorting.
		record("receiver", "winter", 1000 * DAY);
		record("sender", "summer", 1060 * DAY);
		record("receiver", "spring", 1030 * DAY);
		final List<List> delivered = new ArrayList<List>();
		new LoadTask(app, 2, new ListResultCallback() {
			public void deliver(List lists, int type) {
				delivered.add(lists);
			}
		}).execute(new Integer[] { -1 });
		long deadline = System.currentTimeMillis() + 10000;
		// The callback arrives on the main looper, so the looper is idled between sleeps. The loop
		// fails after 10 s.
		while (delivered.isEmpty()) {
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> names = new ArrayList<String>();
		for (Object bean : delivered.get(0)) {
			names.add(((HistoryBean) bean).getDbVo().getFileName());
		}
		assertEquals(java.util.Arrays.asList("summer", "spring", "winter"), names);
	}

	@Test
	public void picturesOfEqualRankAndTimeCompareEqual() throws Exception {
		// Unreadable files both give time 0.
		ImageBean first = new ImageBean();
		ImageBean second = new ImageBean();
		first.setLevel(500);
		second.setLevel(500);
		ImageComparator comparator = new ImageComparator(null);
		// Both orders must give 0. A comparator that is not symmetric can make Java's sort throw
		// or misorder.
		assertEquals(0, comparator.compare(first, second));
		assertEquals(0, comparator.compare(second, first));
	}
}
