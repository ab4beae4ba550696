package com.android.miaochuan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.support.FileSerializer;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;

import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The other phone, played on 127.0.0.1 with the app's own UdpVo and serializer. The app's receiver
 * holds port 12245 and the app sends each packet to 12245..12254, so this phone listens on 12246.
 */
public class FriendPhone {
	public static final String APP_MAC = "aa:aa:aa:aa:aa:01";
	public static final String MAC = "bb:bb:bb:bb:bb:02";

	private final DatagramSocket socket;

	/**
	 * This device: loopback broadcasts, Wi-Fi "homenet" with its own MAC, and the user row "我".
	 */
	public static WifiManager setUpApp(Context context) {
		AppConfig.broadcastAddress = "127.0.0.1";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(APP_MAC);
		shadowOf(info).setSSID("homenet");
		shadowOf(wifi).setConnectionInfo(info);
		UserInfo me = new UserInfo();
		me.setUserName("我");
		me.setLogoState(2);
		me.setWifiMac(APP_MAC);
		DeviceStoreFactory.createStore(context, "user").save(me);
		return wifi;
	}

	/**
	 * Runs the main looper, its clock kept abreast of real time, until done holds; false when the
	 * time runs out.
	 */
	public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Advances the main looper's clock 50 ms on each pass, matching the 50 ms real sleep,
			// so posted delays fire close to real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			// done is checked before the deadline, so a condition met on the last pass still
			// counts.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	public FriendPhone() throws Exception {
		// Throws if port 12246 is already bound.
		socket = new DatagramSocket(12246);
		// Each receive blocks for at most 1 s, so await can check its deadline between packets.
		socket.setSoTimeout(1000);
	}

	public UdpVo message(String tag) {
		UdpVo vo = new UdpVo();
		vo.setName("小明");
		vo.setLogoState(3);
		vo.setWifimc(MAC);
		vo.setRequestTag(tag);
		return vo;
	}

	public void send(UdpVo vo) throws Exception {
		byte[] data = FileSerializer.getInstance().serialize(vo);
		// Sent directly to the app's receiver port, not broadcast.
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 12245));
	}

	public void send(String tag) throws Exception {
		send(message(tag));
	}

	/**
	 * The next packet from the app with this tag, or null when none comes within the time.
	 */
	public UdpVo await(String tag, long millis) throws Exception {
		// A 128 KiB buffer; longer datagrams are cut to this length.
		byte[] buffer = new byte[128 * 1024];
		long end = System.currentTimeMillis() + millis;
		// Can return up to about 1 s after millis, because a receive already in progress runs
		// until its timeout.
		while (System.currentTimeMillis() < end) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (java.net.SocketTimeoutException e) {
				continue;
			}
			UdpVo vo = (UdpVo) FileSerializer.getInstance().deserialize(packet.getData(), 0, packet.getLength());
			// Skips packets with another MAC or another tag.
			if (vo != null && APP_MAC.equals(vo.getWifimc()) && tag.equals(vo.getRequestTag())) {
				return vo;
			}
		}
		return null;
	}
}
