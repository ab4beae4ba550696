package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.database.factory.ContactDaoFactory;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserInfoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetUserInfoActivityTest {

	/** Started for a result with isUpdate, as MsgExActivity and ConnectionFriendsActivity do. */
	private static SetUserInfoActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, SetUserInfoActivity.class);
		intent.putExtra("isUpdate", true);
		// setup() runs create, start and resume, so the views already hold whatever the stored
		// user row gives before the test reads them.
		return Robolectric.buildActivity(SetUserInfoActivity.class, intent).setup().get();
	}

	private static EditText name(Activity activity) {
		return (EditText) activity.findViewById(R.id.edit_name);
	}

	private static int avatarRes(Activity activity) {
		// Drawables are compared by the resource they were made from, since an ImageView's
		// drawable cannot be matched to an AppConfig.iconIds entry directly.
		return shadowOf(((ImageView) activity.findViewById(R.id.image_logo)).getDrawable()).getCreatedFromResId();
	}

	private static UserInfo onlyUser() {
		java.util.List users = DeviceStoreFactory.createStore(RuntimeEnvironment.getApplication(), "user").list();
		// Exactly one row is required, so a second save that adds a row instead of replacing it
		// fails here.
		assertEquals(1, users.size());
		return (UserInfo) users.get(0);
	}

	private static Dialog openChooser(Activity activity) {
		activity.findViewById(R.id.image_logo).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Before
	public void clearUser() {
		// The app keeps one database handle per process, so rows outlive a test.
		ContactDaoFactory.create(RuntimeEnvironment.getApplication(), "user").deleteAll();
	}

	@Test
	public void pickedAvatarAndNameAreSavedReturnedAndCarriedByEveryUdpVo() {
		SetUserInfoActivity activity = open();
		assertEquals("", name(activity).getText().toString());
		assertEquals(AppConfig.iconIds[0], avatarRes(activity));

		Dialog chooser = openChooser(activity);
		ViewGroup bottom = (ViewGroup) chooser.findViewById(R.id.mc_bottom_layout);
		// The test relies on child 1 of the bottom row choosing icon index 4, so both the image
		// and logo_state must be 4.
		bottom.getChildAt(1).performClick();
		assertFalse(chooser.isShowing());
		assertEquals(AppConfig.iconIds[4], avatarRes(activity));
		// Outer spaces are expected to be trimmed and the inner one kept, giving "小明 2".
		name(activity).setText(" 小明 2 ");
		activity.findViewById(R.id.button_save).performClick();

		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(4, shadow.getResultIntent().getIntExtra("logo_state", -1));
		// A preset avatar is returned only as its index; "logo" stays empty unless a photo was
		// taken.
		assertNull(shadow.getResultIntent().getParcelableExtra("logo"));
		UdpVo self = UserInfoHelper.buildDeviceInfo(activity, activity.getPackageName());
		assertEquals("小明 2", self.getName());
		assertEquals(4, self.getLogoState());

		// The next visit shows what was saved, and saving again replaces the one row.
		SetUserInfoActivity again = open();
		assertEquals("小明 2", name(again).getText().toString());
		assertEquals(AppConfig.iconIds[4], avatarRes(again));
		name(again).setText("小红");
		again.findViewById(R.id.button_save).performClick();
		assertEquals("小红", onlyUser().getUserName());
		assertEquals(4, onlyUser().getLogoState());
	}

	@Test
	public void emptyOrInvalidNameIsRefused() {
		SetUserInfoActivity activity = open();
		for (String bad : new String[] { "   ", "a*b" }) {
			name(activity).setText(bad);
			activity.findViewById(R.id.button_save).performClick();
			// The toast is only recorded once the main looper runs.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(activity.isFinishing());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("昵称不能为空"));
			// Reset so the second input cannot pass on the first input's toast.
			ShadowToast.reset();
		}
		// The store's list() gives null, not an empty list, when the table has no rows.
		assertTrue(DeviceStoreFactory.createStore(activity, "user").list() == null);
	}

	@Test
	public void cameraPhotoBecomesTheAvatarAndIsReturnedAsLogo() {
		SetUserInfoActivity activity = open();
		Dialog chooser = openChooser(activity);
		chooser.findViewById(R.id.camera_button).performClick();
		assertFalse(chooser.isShowing());
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// receiveResult below is routed back to the activity under this request code.
		assertEquals(3023, camera.requestCode);

		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff336699);
		// "data" is the extra in which an IMAGE_CAPTURE result without EXTRA_OUTPUT returns its
		// bitmap.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_logo)).getDrawable()).getBitmap();
		assertNotNull(shown);
		name(activity).setText("拍照的人");
		activity.findViewById(R.id.button_save).performClick();

		Bitmap logo = shadowOf(activity).getResultIntent().getParcelableExtra("logo");
		// The shown bitmap object itself is returned, not a copy.
		assertSame(shown, logo);
		// A non-default colour shows the real pixels came through, not a blank bitmap.
		assertEquals(0xff336699, logo.getPixel(0, 0));
		byte[] stored = onlyUser().getLogoData();
		assertTrue(stored != null && stored.length > 0);
	}
}
