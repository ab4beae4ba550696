package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.database.factory.ContactDaoFactory;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static ActivityController<SettingActivity> open() {
		// MuenActivity's menu starts the screen with a plain explicit intent.
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(SettingActivity.class, new Intent(context, SettingActivity.class)).setup();
	}

	private static View row(SettingActivity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.setting_rows)).getChildAt(index);
	}

	private static String rowText(View row) {
		return ((TextView) row.findViewById(R.id.toggle_label_text)).getText().toString();
	}

	/** The image file behind the row's switch icon (an alias resolves to its file). */
	private static String rowIcon(View row) {
		TypedValue value = new TypedValue();
		// Resolving the id with resolveRefs true turns an alias into its file path; only the last
		// path part is kept, e.g. "res/drawable/mc_setting_on.png" becomes "mc_setting_on.png".
		int id = shadowOf(((ImageView) row.findViewById(R.id.toggle_label_iv)).getDrawable()).getCreatedFromResId();
		row.getResources().getValue(id, value, true);
		String file = value.string.toString();
		return file.substring(file.lastIndexOf('/') + 1);
	}

	private static void addPeer(Context context, String table, String mac) {
		UserInfo peer = new UserInfo();
		peer.setUserName("peer");
		peer.setWifiMac(mac);
		// Each call adds one peer row to the "client" or "server" table.
		DeviceStoreFactory.createStore(context, table).save(peer);
	}

	@Before
	public void clearTrust() {
		// The app keeps one database handle per process, so rows outlive a test.
		ContactDaoFactory.create(RuntimeEnvironment.getApplication(), "client").deleteAll();
		// Both tables are cleared because confirming connect_ask off empties both.
		ContactDaoFactory.create(RuntimeEnvironment.getApplication(), "server").deleteAll();
	}

	@Test
	public void switchesShowStoredStateSaveOnTapAndConnectAskClearsTrustAfterConfirm() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = UserPrefs.getPreferences(context);
		// commit() writes synchronously, so the activity reads false and row 3 starts with the off
		// icon.
		prefs.edit().putBoolean("transfer_ask", false).commit();
		addPeer(context, "client", "aa:aa");
		addPeer(context, "server", "bb:bb");
		SettingActivity activity = open().get();

		View sound = row(activity, 0);
		assertEquals("声音提示", ((TextView) sound.findViewById(R.id.toggle_label)).getText().toString());
		assertEquals("分享时播放提示音", rowText(sound));
		// open_voice is never written in this test, so the on state shown here is the default.
		assertEquals("mc_setting_on.png", rowIcon(sound));
		assertEquals("好友发来的文件直接接收", rowText(row(activity, 3)));
		assertEquals("mc_setting_off.png", rowIcon(row(activity, 3)));

		sound.performClick();
		// The default passed is the opposite of the expected value, so a missing write fails the
		// check.
		assertFalse(prefs.getBoolean("open_voice", true));
		assertEquals("分享时不播放提示音", rowText(sound));
		assertEquals("mc_setting_off.png", rowIcon(sound));
		row(activity, 3).performClick();
		assertTrue(prefs.getBoolean("transfer_ask", false));

		// Turning connect_ask off asks first; "取消" leaves everything as it was.
		View connect = row(activity, 4);
		connect.performClick();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// secondButton is the cancel button, so the flag and the trust rows must stay as they
		// were.
		dialog.findViewById(R.id.secondButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs.getBoolean("connect_ask", false));
		assertEquals(1, DeviceStoreFactory.createStore(context, "client").list().size());

		connect.performClick();
		dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("清空信任关系", ((TextView) dialog.findViewById(R.id.messageDialogTitle)).getText().toString());
		// firstButton confirms: the flag goes off and both trust tables are emptied.
		dialog.findViewById(R.id.firstButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(prefs.getBoolean("connect_ask", true));
		assertEquals("mc_setting_off.png", rowIcon(connect));
		// An emptied table lists as null, not as an empty list.
		assertNull(DeviceStoreFactory.createStore(context, "client").list());
		assertNull(DeviceStoreFactory.createStore(context, "server").list());

		// Turning it back on needs no question.
		connect.performClick();
		assertTrue(prefs.getBoolean("connect_ask", false));
		assertEquals("mc_setting_on.png", rowIcon(connect));
	}

	@Test
	public void rowsOpenBrowserInviteGuideAndAboutCopiesAndOpensWebsite() {
		SettingActivity activity = open().get();
		Application app = RuntimeEnvironment.getApplication();

		activity.findViewById(R.id.faq).performClick();
		Intent faq = shadowOf(activity).getNextStartedActivity();
		assertEquals(MiniBrowserActivity.class.getName(), faq.getComponent().getClassName());
		// Only the prefix is fixed; the query part is not checked.
		assertTrue(faq.getStringExtra("url").startsWith("http://bbs.forum.example/forum.php?"));
		assertEquals("常见问题Q&A", faq.getStringExtra("title"));

		activity.findViewById(R.id.invite_friends).performClick();
		assertEquals(InviteFriendsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.app_guider).performClick();
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("isSetting", false));

		activity.findViewById(R.id.about).performClick();
		CustomDialog about = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("关于妙传", ((TextView) about.findViewById(R.id.messageDialogTitle)).getText().toString());
		TextView text = (TextView) ((ViewGroup) about.findViewById(R.id.messageDialogMiddle)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("妙传 1.0\n"));
		// A long press copies a different text from the one shown.
		text.performLongClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("pelvodex   versioncode = 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Confirming the about dialog closes it and opens the website in a browser view.
		about.findViewById(R.id.firstButton).performClick();
		assertFalse(about.isShowing());
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.website.example", site.getDataString());
	}

	@Test
	public void leavingBroadcastsGotoHomeUnlessBackOrChildScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SettingActivity> controller = open();
		SettingActivity activity = controller.get();

		// A child screen covers it: no broadcast.
		activity.findViewById(R.id.invite_friends).performClick();
		// Stopping while the child screen is on top must send nothing.
		controller.pause().stop();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		// Back from the child, then Home: the main screen is told.
		controller.restart().start().resume();
		controller.pause().stop();
		// Idle so any work posted during stop has run before the count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("mmy_mc_goto_home", shadowOf(app).getBroadcastIntents().get(0).getAction());

		// Leaving with the back icon sends nothing.
		shadowOf(app).clearBroadcastIntents();
		controller.restart().start().resume();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
