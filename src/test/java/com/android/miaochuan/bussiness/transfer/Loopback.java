package com.android.miaochuan.bussiness.transfer;

import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * What the transfer tests share: the app started as its main screen starts it, with this device
 * as its own connected friend on 127.0.0.1, files of several 20 KiB chunks, the listener a page
 * hands to the ConnectionManager, the history broadcasts, and the History row's cancel button.
 */
public class Loopback {

	/** A page's ConnectionListener: keeps the texts the page would show. */
	public static class Messages implements ConnectionListener {
		/**
		 * The test thread polls this list while onMessage may add to it from a transfer thread; a
		 * copy-on-write list lets both run without locking.
		 */
		public final List<String> texts = new CopyOnWriteArrayList<String>();

		public void onConnected() {
		}

		public void onProgress(FileDataVo vo, long total, long sent, long time) {
		}

		public void onMessage(FileDataVo vo, String message) {
			texts.add(message);
		}

		public void onError(String message) {
		}

		public boolean has(String message) {
			return texts.contains(message);
		}
	}

	/** "action type/state" of each mmy_mc_sender_change and mmy_mc_receiver_change broadcast. */
	public static List<String> recordBroadcasts(Context context) {
		// A plain list is enough: receivers run on the main looper, which the test idles on its
		// own thread.
		final List<String> seen = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("mmy_mc_sender_change");
		filter.addAction("mmy_mc_receiver_change");
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				// -1 marks an extra the broadcast did not carry.
				seen.add(intent.getAction() + " " + intent.getIntExtra("type", -1) + "/"
						+ intent.getIntExtra("transfer_state", -1));
			}
		}, filter);
		return seen;
	}

	/** The user row both sides read, and this device as the connected friend. */
	public static void connectToSelf(Context context, String name) throws IOException {
		// Broadcasts go to loopback, so what the app sends stays on this device.
		AppConfig.broadcastAddress = "127.0.0.1";
		UserInfo user = new UserInfo();
		user.setUserName(name);
		DeviceStoreFactory.createStore(context, "user").save(user);
		UdpVo self = new UdpVo();
		self.setName(name);
		self.setInetAddress(InetAddress.getByName("127.0.0.1"));
		// The static target makes every page treat this device as the friend it sends to.
		MuenActivity.targetUser = self;
	}

	/** Starts the main screen, which starts the TCP server; transferAsk is the setting 传输确认. */
	public static MuenActivity startMain(Context context, boolean transferAsk) {
		// commit() writes before returning, so the activity reads the new value when it starts.
		UserPrefs.getPreferences(context).edit().putBoolean("transfer_ask", transferAsk).commit();
		MuenActivity main = Robolectric.buildActivity(MuenActivity.class).setup().get();
		// Runs what the activity posted while starting, such as starting the server.
		ShadowLooper.idleMainLooper();
		return main;
	}

	public static byte[] writeFile(File file, int size) throws IOException {
		byte[] data = new byte[size];
		// Seeded with the size: the same size always gives the same bytes, so runs repeat.
		new Random(size).nextBytes(data);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return data;
	}

	public static byte[] read(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		int n = 0;
		while (n < data.length) {
			// read() may return fewer bytes than asked; keep reading until the buffer is full.
			n += in.read(data, n, data.length - n);
		}
		in.close();
		return data;
	}

	public static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// Upper-case hex, 32 characters; the receiver prefixes stored names with the first 8.
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	public static File received(String folder, String name) {
		return new File(Environment.getExternalStorageDirectory(), "mmywifiap/" + folder + "/" + name);
	}

	/** Runs the main looper until the condition holds. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		// Each wait fails after 60 seconds.
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			// Runs posted main-thread work such as toasts and broadcasts, then sleeps so socket
			// threads can move on.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Taps the cancel button of the first row that a History list shows; false if none shows yet. */
	public static boolean cancelFirstHistoryRow(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				// A list with headers or footers wraps its adapter; the row type is checked on the
				// inner one.
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof HistoryAdapter && adapter.getCount() > 0) {
				// A null convertView makes the adapter build a fresh row, whose button carries the
				// same click handler as the row on screen.
				adapter.getView(0, null, list).findViewById(R.id.btn_cancel).performClick();
				return true;
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (cancelFirstHistoryRow(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
