package com.android.miaochuan.bussiness.store.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.db.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreRepositoriesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The database manager keeps the first test's context; each test gets its own database.
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		// The field is static, so set() takes null as its target; clearing it makes the next
		// getInstance build a manager on this test's context.
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	private static FileRecord file(String name, long time, int state) {
		FileRecord record = new FileRecord();
		record.setFileName(name);
		record.setPath("/sdcard/mmywifiap/other/" + name);
		record.setFileType("txt");
		record.setSize(2048);
		record.setTransferState(state);
		record.setInsertTime(time);
		return record;
	}

	private static UserInfo user(String name, String mac) {
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setWifiMac(mac);
		user.setLogoState(3);
		return user;
	}

	@Test
	public void transferRecordsKeepTheirTablesOrderAndState() {
		TransferDao receivers = TransferStoreFactory.createStore(app, "receiver");
		TransferDao senders = TransferStoreFactory.createStore(app, "sender");
		long first = receivers.save(file("a.txt", 1000L, 1));
		receivers.save(file("b.txt", 3000L, 0));
		receivers.save(file("c.txt", 2000L, 1));
		senders.save(file("d.txt", 4000L, 1));

		// The helper's database file is pelvodex_mc; reading its version shows the schema the
		// stores created is version 43.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pelvodex_mc").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(43, db.getVersion());
		db.close();
		// Newest first, capped at two rows: insert times 3000 and 2000 come back, and a.txt at
		// 1000 falls past the limit.
		List newest = receivers.query(null, null, null, null, "insert_time desc", "2");
		assertEquals("b.txt", ((FileRecord) newest.get(0)).getFileName());
		assertEquals("c.txt", ((FileRecord) newest.get(1)).getFileName());
		assertEquals(3, receivers.list().size());
		assertEquals(1, senders.list().size());

		FileRecord running = (FileRecord) newest.get(0);
		running.setTransferState(2);
		assertEquals(1, receivers.update(running));
		FileRecord updated = (FileRecord) receivers.query("file_name=?", new String[] { "b.txt" }, null, null, null).get(0);
		assertEquals(2, updated.getTransferState());
		// An update rewrites the state but keeps the original insert time.
		assertEquals(3000L, updated.getInsertTime());

		// The id from save() is the row id deleteById takes; removing a.txt leaves c.txt as the
		// only row still in state 1, since b.txt is now 2.
		assertEquals(1, receivers.deleteById((int) first));
		assertEquals(1, receivers.delete("file_transfer_state=1"));
		List left = receivers.list();
		assertEquals(1, left.size());
		assertEquals("b.txt", ((FileRecord) left.get(0)).getFileName());
		// Deletes on the receiver table leave the sender table alone.
		assertEquals(1, senders.list().size());
	}

	@Test
	public void contactsAreUpsertedByWifiMacAndMessagesKeepTheirReadState() {
		DeviceDao users = DeviceStoreFactory.createStore(app, "user");
		users.save(user("小红", "02:00:00:00:00:01"));
		// Same Wi-Fi MAC, so the second save replaces the name instead of adding a row.
		users.save(user("小红红", "02:00:00:00:00:01"));
		List me = users.list();
		assertEquals(1, me.size());
		assertEquals("小红红", ((UserInfo) me.get(0)).getUserName());

		DeviceDao servers = DeviceStoreFactory.createStore(app, "server");
		DeviceDao clients = DeviceStoreFactory.createStore(app, "client");
		servers.save(user("小明", "02:00:00:00:00:02"));
		// A duplicate save in the server table still leaves one row per MAC.
		servers.save(user("小明", "02:00:00:00:00:02"));
		clients.save(user("小刚", "02:00:00:00:00:03"));
		assertEquals(1, servers.list().size());
		assertEquals("小刚", ((UserInfo) clients.list().get(0)).getUserName());
		assertEquals(1, clients.count());
		assertEquals(1, clients.list().size());
		assertEquals(1, servers.list().size());

		MessageDao messages = MessageStoreFactory.createStore(app);
		ChatMessage hello = new ChatMessage();
		hello.setSender(user("小明", "02:00:00:00:00:02"));
		hello.setReceiver(user("小红红", "02:00:00:00:00:01"));
		hello.setType(1);
		hello.setContent("你好");
		assertTrue(messages.save(hello) > 0);
		// State 1 is unread; the stored message starts out in it.
		List unread = messages.query("msg_red_state=1", null, null, null, null);
		ChatMessage stored = (ChatMessage) unread.get(0);
		assertEquals("小明", stored.getSender().getUserName());
		assertEquals("你好", stored.getContent());
		stored.setStatus(2);
		assertEquals(1, messages.update(stored));
		// With no match, query returns null, not an empty list.
		assertNull(messages.query("msg_red_state=1", null, null, null, null));
		assertEquals(1, messages.list().size());
	}
}
