package com.android.miaochuan.ui;

import java.io.ByteArrayOutputStream;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.PatternUtil;
import com.android.miaochuan.util.UserInfoHelper;

/**
 * Edits the user's name and avatar (one of the six built-in icons or a camera photo) and saves
 * them to the "user" table. The result carries "logo" (the photo) or else "logo_state" (the icon
 * index).
 */
public class SetUserInfoActivity extends MCBaseActivity implements View.OnClickListener
{
	ImageView avatarView;
	/**
	 * Index into AppConfig.iconIds. It stays 0 until loadUserInfo reads the stored logo state.
	 */
	int selectedIcon = 0;
	/** The avatar chooser. */
	Dialog dialog;
	/** The camera photo; null while a built-in icon is chosen. */
	Bitmap bitmap;
	/**
	 * onActivityResult accepts a request-3023 result only while this is true, and clears it on the
	 * first one.
	 */
	boolean cameraPending = false;
	/**
	 * onActivityResult uses this to read the photo a returned Uri names.
	 */
	ContentResolver resolver;
	private EditText nameEdit;

	private void loadUserInfo()
	{
		try
		{
			// Takes the first row of the user table. An empty table or a store error lands in the
			// catch and leaves the name empty and icon 0.
			UserInfo user = (UserInfo) DeviceStoreFactory.createStore(this, "user").list().get(0);
			nameEdit.setText(user.getUserName());
			selectedIcon = user.getLogoState();
			byte[] logo = user.getLogoData();
			// An empty logo array counts as no photo, so the built-in icon is shown.
			if ((logo != null) && (logo.length > 0))
			{
				bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		if (bitmap != null)
		{
			avatarView.setImageBitmap(bitmap);
		}
		else
		{
			// selectedIcon must be a valid index into iconIds. A stored state outside that range
			// throws here.
			avatarView.setImageResource(AppConfig.iconIds[selectedIcon]);
		}
	}

	private void showLogoDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.mc_setuser_logo_muen, null);
		LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.mc_top_layout);
		LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.mc_bottom_layout);
		for (int i = 0; i < AppConfig.iconIds.length; ++i)
		{
			// Icons 0-2 sit in the top row and 3 onward in the bottom row, so each row needs
			// enough children for iconIds.
			View icon = (i < 3) ? topLayout.getChildAt(i) : bottomLayout.getChildAt(i - 3);
			icon.setTag(Integer.valueOf(i));
			icon.setOnClickListener(new AvatarPickClickListener(this));
		}
		int width = getResources().getDimensionPixelSize(R.dimen.set_user_info_logo_muen_width);
		dialog = DialogFactory.createSizedDialog(this, view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.camera_button).setOnClickListener(new CameraDialogClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Refuses an empty name or one PatternUtil rejects. Otherwise stores the user row, releases the
	 * hotspot (its name carries the old user info) and returns the new avatar to the caller.
	 */
	final void saveUserInfo()
	{
		String name = nameEdit.getText().toString().trim();
		// The empty check runs first, so PatternUtil only sees non-empty names.
		if ((name.length() == 0) || !PatternUtil.isValidName(name))
		{
			showToast("昵称不能为空，只能使用中文、字母、数字、下划线、空格和横线");
			return;
		}
		UdpVo self = UserInfoHelper.buildDeviceInfo(this, getPackageName());
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setLogoState(selectedIcon);
		user.setWifiMac(self.getWifimc());
		user.setImei(self.getImei());

		Intent data = new Intent();
		if ((bitmap != null) && !bitmap.isRecycled())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality value. 100 only fills the argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			user.setLogoData(out.toByteArray());
			data.putExtra("logo", bitmap);
		}
		else
		{
			// Without a photo the caller gets only the icon index, and the saved row carries no
			// logo data.
			data.putExtra("logo_state", selectedIcon);
		}
		DeviceStoreFactory.createStore(this, "user").save(user);
		// The hotspot is released on a separate thread. The result is set and the activity
		// finishes without waiting for it.
		new Thread(new CloseHotspotRunnable(this)).start();
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View view)
	{
		if (avatarView == view)
		{
			showLogoDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set. Calling this after
		// setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_setuserinfo_activity);
		avatarView = (ImageView) findViewById(R.id.image_logo);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		avatarView.setOnClickListener(this);
		findViewById(R.id.button_save).setOnClickListener(new SaveUserInfoClickListener(this));
		loadUserInfo();
	}

	/**
	 * Takes the photo of the camera request 3023: the thumbnail in "data", or else the image the
	 * returned Uri names, scaled to user_logo_pixels.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ((requestCode == 3023) && cameraPending)
		{
			cameraPending = false;
			// A cancelled camera or a null intent leaves the current avatar unchanged.
			if ((resultCode == RESULT_OK) && (data != null))
			{
				try
				{
					Bitmap photo = (Bitmap) data.getParcelableExtra("data");
					if ((photo == null) && (data.getData() != null))
					{
						photo = MediaStore.Images.Media.getBitmap(resolver, data.getData());
					}
					if (photo != null)
					{
						int size = getResources().getDimensionPixelSize(R.dimen.user_logo_pixels);
						// Scales to a size×size square, ignoring the aspect ratio. For example, a
						// 160×120 thumbnail with size 96 becomes 96×96.
						bitmap = Bitmap.createScaledBitmap(photo, size, size, true);
						avatarView.setImageBitmap(bitmap);
					}
				}
				catch (Exception e)
				{
					logError(e);
				}
			}
		}
		// Forwarded for every request code, including 3023.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
