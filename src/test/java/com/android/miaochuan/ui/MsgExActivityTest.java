package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.MessageStoreFactory;
import com.android.miaochuan.bussiness.store.MessageDao;
import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.db.model.ChatMessage;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Covers the chat screen over a fresh message database, with one saved user as this device's owner
 * and a second user as the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgExActivityTest {

	private Application app;
	private MessageDao messages;
	private UserInfo me;
	private UserInfo friend;

	@Before
	public void setUp() throws Exception {
		// The database manager keeps the first test's context; each test gets its own database.
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		messages = MessageStoreFactory.createStore(app);
		me = user("小红", "02:00:00:00:00:01", 1);
		friend = user("小明", "02:00:00:00:00:02", 2);
		// Saved in the "user" store as the device's own user; its logo 1 is what the user avatar
		// must show.
		DeviceStoreFactory.createStore(app, "user").save(me);
	}

	@After
	public void tearDown() {
		// targetUser is static; clearing it keeps a connected peer from leaking into the next
		// test.
		MuenActivity.targetUser = null;
	}

	private static UserInfo user(String name, String mac, int logo) {
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setWifiMac(mac);
		user.setLogoState(logo);
		return user;
	}

	/**
	 * Type 1 marks a received message and 2 a sent one. Status 1 rows show on opening and no
	 * longer match msg_red_state=1 afterwards; status 2 rows show only under the header.
	 */
	private ChatMessage message(UserInfo from, UserInfo to, int type, int status, String text) {
		ChatMessage msg = new ChatMessage();
		msg.setSender(from);
		msg.setReceiver(to);
		msg.setType(type);
		msg.setStatus(status);
		msg.setContent(text);
		return msg;
	}

	private MsgExActivity open() {
		UdpVo peer = new UdpVo();
		peer.setName(friend.getUserName());
		peer.setLogoState(friend.getLogoState());
		// Only the name and logo are sent along, so the peer has no address.
		Intent intent = new Intent(app, MsgExActivity.class).putExtra("bean", peer);
		MsgExActivity activity = Robolectric.buildActivity(MsgExActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void assertImage(int resId, ImageView view) {
		// Equal constant states mean the view shows that very resource.
		assertSame(view.getContext().getDrawable(resId).getConstantState(), view.getDrawable().getConstantState());
	}

	private static Button header(MsgExActivity activity) {
		// The list's first row holds the header, and its first child is the button.
		return (Button) ((ViewGroup) activity.messageList.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Position 0 is the header row, so list position n is adapter item n-1.
	 */
	private static String content(ListView list, int position) {
		return ((ChatMessage) list.getItemAtPosition(position)).getContent();
	}

	@Test
	public void showsUnreadMessagesMarksThemReadAndTheHeaderShowsAll() {
		messages.save(message(friend, me, 1, 2, "昨天的"));
		messages.save(message(friend, me, 1, 1, "你好"));
		messages.save(message(me, friend, 2, 1, "在吗"));
		MsgExActivity activity = open();

		// Only the two status-1 rows show at first.
		assertEquals(2, activity.messageAdapter.getCount());
		assertEquals("你好", content(activity.messageList, 1));
		// Opening marks them read, so no unread row remains.
		assertNull(messages.query("msg_red_state=1", null, null, null, null));
		assertImage(AppConfig.iconIds[2], (ImageView) activity.findViewById(R.id.peer_avatar));
		assertImage(AppConfig.iconIds[1], (ImageView) activity.findViewById(R.id.user_avatar));

		// The header loads the whole history, with the read row first.
		header(activity).performClick();
		assertEquals(3, activity.messageAdapter.getCount());
		assertEquals("昨天的", content(activity.messageList, 1));
	}

	@Test
	public void tappingAReceivedMessageWithoutPeerSaysTheFriendIsGone() {
		messages.save(message(friend, me, 1, 1, "你好"));
		messages.save(message(me, friend, 2, 1, "在吗"));
		MsgExActivity activity = open();
		ListView list = activity.messageList;

		// Position 2 is this user's own message; tapping it shows no toast.
		list.performItemClick(list.getChildAt(2), 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Tapping a received message while targetUser is null says the friend has left.
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小明 已经断开链接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendAsksTheMainScreenToSendAndIncomingMessagesAreAppended() {
		MsgExActivity activity = open();
		EditText input = (EditText) activity.findViewById(R.id.message_input);
		View send = activity.findViewById(R.id.SendButton01);

		input.setText("   ");
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Input made only of spaces is refused.
		assertEquals("好好想想应该说点啥吧", ShadowToast.getTextOfLatestToast());
		input.setText(" 晚上吃啥 ");
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有连接，消息无法送达", ShadowToast.getTextOfLatestToast());
		// With no targetUser nothing is sent, and the text stays for another try.
		assertEquals(" 晚上吃啥 ", input.getText().toString());

		MuenActivity.targetUser = new UdpVo();
		send.performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent request = sent.get(sent.size() - 1);
		assertEquals("mmy_mc_msg_ex_need_send_message", request.getAction());
		// The request carries the trimmed text, and the field empties.
		assertEquals("晚上吃啥", request.getStringExtra("message"));
		assertEquals("", input.getText().toString());

		UdpVo incoming = new UdpVo();
		incoming.setMsg(message(friend, me, 1, 1, "火锅"));
		app.sendBroadcast(new Intent("mmy_mc_msg_ex_change").putExtra("bean", incoming));
		shadowOf(Looper.getMainLooper()).idle();
		// This screen opened with no history, so the broadcast message is the only item.
		assertEquals(1, activity.messageAdapter.getCount());
		assertEquals("火锅", content(activity.messageList, 1));
		assertEquals("全部", header(activity).getText().toString());

		// Opening the friends screen elsewhere closes this chat.
		app.sendBroadcast(new Intent("mmy_mc_open_conn_friends"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void avatarMenuInvitesEditsTheProfileDisconnectsAndExits() {
		MsgExActivity activity = open();
		View avatar = activity.findViewById(R.id.user_avatar);

		menuItem(avatar, R.id.mc_user_invite_friends).performClick();
		assertEquals(InviteFriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		menuItem(avatar, R.id.mc_user_update_infor).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SetUserInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isUpdate", false));
		// The profile screen's logo result updates the avatar and tells the other screens.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("logo_state", 4));
		assertImage(AppConfig.iconIds[4], (ImageView) avatar);
		assertEquals(4, lastBroadcast("mmy_mc_user_infor").getIntExtra("logo_state", -1));

		menuItem(avatar, R.id.mc_user_disconnect).performClick();
		lastBroadcast("mmy_mc_need_disconnect");
		menuItem(avatar, R.id.mc_user_exit).performClick();
		lastBroadcast("mmy_mc_exit");
	}

	@Test
	public void homeAfterComingBackFromTheInviteScreenStillSendsGotoHome() {
		ActivityController<MsgExActivity> controller = Robolectric.buildActivity(MsgExActivity.class, new Intent(app, MsgExActivity.class)).setup();
		menuItem(controller.get().findViewById(R.id.user_avatar), R.id.mc_user_invite_friends).performClick();
		// Leaving for the invite screen does not count as going home.
		controller.pause().stop();
		assertFalse(sentGotoHome());

		controller.restart().resume();
		// After coming back, the next stop counts as going home.
		controller.pause().stop();
		assertTrue(sentGotoHome());
	}

	private boolean sentGotoHome() {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "mmy_mc_goto_home".equals(i.getAction()));
	}

	private View menuItem(View avatar, int id) {
		// Lets the previous tap's posted work settle before the avatar is tapped again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		avatar.performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(action, last.getAction());
		return last;
	}
}
