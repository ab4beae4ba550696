/*
 * Shows the settings screen: five on/off switch rows built at run time, plus entries for FAQ,
 * invite, guide and about. labelResIds, offTextResIds, onTextResIds, switchStates and prefKeys are
 * parallel arrays indexed per switch, so they must keep the same order and the same length as
 * switchRows, which is 5. Switch states are read from UserPrefs during onCreate; a row click goes
 * to ItemToggleClickListener with that row's index, and onStop writes all five states back. As in
 * the other screens, suppressHome decides whether onStop broadcasts "mmy_mc_goto_home".
 */
package com.android.miaochuan.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.support.DeviceInfo;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends MCBaseActivity implements View.OnClickListener
{
	private TextView faqView;
	private TextView inviteView;
	private TextView guideView;
	private TextView aboutView;
	/**
	 * Its length of 5 sets the loop count in buildSwitchRows, so each parallel array needs at
	 * least that many entries.
	 */
	private View[] switchRows = new View[5];

	private int[] labelResIds = { 
			R.string.miaochuan_setting_open_sound_label,
			R.string.miaochuan_setting_open_mess_shake_label,
			R.string.miaochuan_setting_open_transfer_shake_label,
			R.string.miaochuan_setting_open_trans_ask_label,
			R.string.miaochuan_setting_open_connect_ask_label };

	int[] offTextResIds = {
			R.string.miaochuan_setting_open_sound_other_off,
			R.string.miaochuan_setting_open_sound_hint_off,
			R.string.miaochuan_setting_open_transfer_shake_hint_off,
			R.string.miaochuan_setting_open_trans_ask_hint_off,
			R.string.miaochuan_setting_open_connect_ask_hint_off };

	int[] onTextResIds = { 
			R.string.miaochuan_setting_open_sound_other_on,
			R.string.miaochuan_setting_open_sound_hint_on,
			R.string.miaochuan_setting_open_transfer_shake_hint_on,
			R.string.miaochuan_setting_open_trans_ask_hint_on,
			R.string.miaochuan_setting_open_connect_ask_hint_on };

	/**
	 * Holds the current state of each switch, by row index. It is read when the rows are built and
	 * written out by savePreferences.
	 */
	boolean[] switchStates = new boolean[5];

	/**
	 * The preference key for each switch, in the same order as switchStates.
	 */
	private String[] prefKeys = { 
			"open_voice", 
			"mess_shake", 
			"transfer_shake",
			"transfer_ask", 
			"connect_ask" };

	private LayoutInflater inflater = null;
	private ImageView backButton = null;
	/**
	 * This is true when the screen is left through its own navigation. It makes onStop skip the
	 * go-home broadcast.
	 */
	private boolean suppressHome = false;

	private void initSettings()
	{
		// The order matters. buildSwitchRows, called from bindViews, reads switchStates and uses
		// inflater, so both must be ready first.
		loadPreferences();
		initInflater();
		bindViews();
		bindListeners();
	}

	/**
	 * Shows a confirm dialog warning that all trust relationships will be cleared. The continue
	 * button gets a ClearCacheClickListener with the switch type, the row's label and icon views,
	 * and the dialog; the cancel button gets only the dialog.
	 */
	final void confirmSwitchOff(TextView toggleTextLabel, ImageView toggleView, int type)
	{
		TextView messageView = (TextView) inflater.inflate(R.layout.mc_dialog_mess_text, null);
		messageView.setText("关闭此开关之后，将清空所有的信任关系，确认继续吗？");

		CustomDialog mainDialog = (CustomDialog) DialogFactory.createDialog(this, messageView);
		mainDialog.setTitle("清空信任关系");
		mainDialog.setFirstButton("继续", new ClearCacheClickListener(this, type, toggleTextLabel, toggleView, mainDialog));
		mainDialog.setSecondButton("取消", new DialogCancelListener(this, mainDialog));
		mainDialog.show();
	}

	private void loadPreferences()
	{
		SharedPreferences sp = UserPrefs.getPreferences(this);
		for (int i = 0; i < this.switchStates.length; ++i)
		{
			// Keys that were never saved default to true, so on first run every switch shows as
			// on.
			this.switchStates[i] = sp.getBoolean(this.prefKeys[i], true);
		}
	}

	private void bindViews()
	{
		backButton = (ImageView) findViewById(R.id.back);
		faqView = (TextView) findViewById(R.id.faq);
		inviteView = (TextView) findViewById(R.id.invite_friends);
		guideView = (TextView) findViewById(R.id.app_guider);
		aboutView = (TextView) findViewById(R.id.about);
		buildSwitchRows();
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent. If that throws, it tries again with the
	 * two-argument Intent constructor. If the retry also throws, the first exception, e, is the
	 * one logged.
	 */
	final void openUrl(String url)
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);
		}
		catch (Exception e)
		{
			try
			{
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			catch (Exception e1)
			{
				logError(e);
			}
		}
	}

	private void buildSwitchRows()
	{
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.setting_rows);

		for (int i = 0; i < this.switchRows.length; ++i)
		{
			// Each row is inflated without a parent and added to rootLayout in index order. Its
			// click listener carries the same index, i, used for every parallel array.
			switchRows[i] = inflater.inflate(R.layout.miaochuan_preference_setting_switcher_layout, null);
			switchRows[i].setOnClickListener(new ItemToggleClickListener(this, i));
			TextView label = (TextView) this.switchRows[i].findViewById(R.id.toggle_label);
			label.setText(this.labelResIds[i]);

			TextView toggleTextLabel = (TextView) this.switchRows[i].findViewById(R.id.toggle_label_text);
			ImageView toggleView = (ImageView) this.switchRows[i].findViewById(R.id.toggle_label_iv);
			// The text and the switch image are chosen together from the stored state, so row i
			// shows onTextResIds[i] with the "on" image or offTextResIds[i] with the "off" image.
			if (this.switchStates[i])
			{
				toggleTextLabel.setText(onTextResIds[i]);
				toggleView.setImageResource(R.drawable.miaochuan_toolbar_switch_on);
			}
			else
			{
				toggleTextLabel.setText(offTextResIds[i]);
				toggleView.setImageResource(R.drawable.miaochuan_toolbar_switch_off);
			}
			rootLayout.addView(this.switchRows[i]);
		}
	}
	
	private void initInflater()
	{
		inflater = LayoutInflater.from(this);
	}

	private void bindListeners()
	{
		backButton.setOnClickListener(this);
		faqView.setOnClickListener(this);
		inviteView.setOnClickListener(this);
		guideView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
	}

	private void openInvite()
	{
		suppressHome = true;
		Intent intent = new Intent(this, InviteFriendsActivity.class);
		startActivity(intent);
	}

	private void openGuide()
	{
		suppressHome = true;
		Intent intent = new Intent(this, GuideActivity.class);
		intent.putExtra("isSetting", true);
		startActivity(intent);
	}

	private void showAboutDialog()
	{
		TextView messageView = (TextView) LayoutInflater.from(this).inflate(R.layout.mc_dialog_mess_text, null);
		String channel = null;
		String versionName = null;
		int versionCode = 0;
		// If any lookup throws, versionName and channel stay null and versionCode stays 0. The
		// dialog still opens.
		try
		{
			String packageName = this.getPackageName();
			versionName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
			versionCode = this.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			channel = DeviceInfo.getMetaData(this, AppConfig.channelCodeKey);
		}
		catch (Exception e)
		{
			logError(e);
		}
		// String.valueOf turns a null channel into "null". For example, a channel of null with
		// versionCode 0 gives "null   versioncode = 0". This text is reachable only by
		// long-pressing the message.
		String copyContent = new StringBuilder(String.valueOf(channel)).append( "   versioncode = " ).append(versionCode).toString();
		messageView.setText("妙传 " + versionName  + "\n" + getString(R.string.miaochuan_about_hint)); 

		CustomDialog mainDialog = (CustomDialog) DialogFactory.createDialog(this, messageView);
		mainDialog.setTitle("关于妙传");
		mainDialog.setFirstButton("去网站", new WebsiteClickListener(this, mainDialog));
		mainDialog.setSecondButton("取消", new AboutDialogCancelListener(this, mainDialog));
		// The long-press listener receives copyContent, the channel and version code line, not the
		// text displayed in the dialog.
		messageView.setOnLongClickListener(new CopyTextLongClickListener(this, copyContent));
		mainDialog.show();
	}

	/**
	 * Puts the text on the clipboard.
	 */
	final void copyText(String text)
	{
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	private void sendGotoHome()
	{
		if (!suppressHome)
		{
			Intent homeIntent = new Intent("mmy_mc_goto_home");
			sendBroadcast(homeIntent);
		}
	}

	final void savePreferences()
	{
		SharedPreferences sp = UserPrefs.getPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// Every switch is written each time, whether or not it changed, and commit writes the
		// values synchronously.
		for (int i = 0; i < this.switchStates.length; ++i)
		{
			editor.putBoolean(this.prefKeys[i], this.switchStates[i]);
		}
		editor.commit();
	}

	private void cancelNotification()
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 取消一个Notification
		nm.cancel(2012719);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view)
	{
		if (faqView == view)
		{
			// Opens the FAQ page in MiniBrowserActivity, which reads the "url" and "title" extras.
			// suppressHome keeps onStop from broadcasting go-home.
			suppressHome = true;
			Intent intent = new Intent(this, MiniBrowserActivity.class);
			intent.putExtra("url",
					"http://bbs.forum.example/forum.php?mod=viewthread&tid=1094285&extra=page%3D1&page=1&mobile=yes&simpletype=no");
			intent.putExtra("title", "常见问题Q&A");
			startActivity(intent);
		}
		else if (inviteView == view)
		{
			openInvite();
		}
		else if (guideView == view)
		{
			openGuide();
		}
		else if (aboutView == view)
		{
			showAboutDialog();
		}
		else if (backButton == view)
		{
			suppressHome = true;
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature is requested before setContentView, which the platform requires for
		// removing the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miaochuan_activity_setting);
		initSettings();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			suppressHome = true;
			return super.onKeyDown(keyCode, event);
		}
		// Keys other than Back return false here without calling super.
		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		cancelNotification();
		suppressHome = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop()
	{
		// The settings are saved before the go-home broadcast, so they are stored whether or not
		// this stop leaves the app.
		savePreferences();
		sendGotoHome();
		super.onStop();
	}
}
