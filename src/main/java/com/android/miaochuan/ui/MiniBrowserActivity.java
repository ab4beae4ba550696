/*
 * Runs an in-app WebView browser with a top title bar, a progress bar and a bottom toolbar of
 * show, back, forward, refresh-or-stop and hide buttons. onCreate reads the "url" extra, or the
 * "start_key" extra when that is absent, plus the "title" extra, then calls startBrowsing.
 * startBrowsing looks up the views, attaches listeners, hides the toolbars and loads the page.
 * WebView, touch and download events go to helper objects built with this activity. The
 * toolbarHidden flag records which toolbar state was last requested, and the show button, Back key
 * and Menu key act on it.
 */
package com.android.miaochuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MiniBrowserActivity extends MCBaseActivity implements View.OnClickListener
{
	private ImageView goBackButton;
	private ImageView goForwardButton;
	/**
	 * The tag holds "stop" or "refresh", and onClick reads only the tag to decide whether the
	 * button stops or reloads.
	 */
	ImageView refreshButton;
	private ImageView hideBarButton;

	RelativeLayout topBar = null;
	ProgressBar progressBar = null;
	private Button closeButton = null;
	private TextView titleView = null;
	private String title = null;
	//底部
	LinearLayout bottomBar = null;

	private ImageView showBarButton = null;
	private Handler handler = new Handler();
	private WebView webView = null;
	WebSettings webSettings = null;

	/**
	 * Loaded when neither a "url" nor a "start_key" extra was supplied.
	 */
	private final String homeUrl = "http://mini.market.example/#fast_market";
	private final String errorUrl = "file:///android_asset/error.html";
	private final Map params = new HashMap();
	
	/**
	 * Set by hideToolbars and cleared by showToolbars before their animations finish, so it
	 * reflects the requested state rather than what is on screen.
	 */
	boolean toolbarHidden = false;
	/**
	 * Holds the time in milliseconds of the last Back press that showed the exit toast. Starting
	 * at 0 means the first such press is always more than 2000 ms later and only warns.
	 */
	private long lastBackPress = 0;

	/**
	 * These helpers are built during field initialisation, before onCreate, and receive this
	 * activity; they are attached to the WebView in bindListeners.
	 */
	private View.OnTouchListener touchListener = new MiniBrowserTouchListener(this);
	private WebChromeClient chromeClient = new MiniBrowserChromeClient(this);
	private DownloadListener downloadListener = new MiniBrowserDownloadListener(this);
	private WebViewClient webViewClient = new MiniBrowserWebViewClient(this);

	/**
	 * Every load made through here puts the refresh button into stop mode. Nothing in this method
	 * switches it back.
	 */
	final void loadPage(WebView webView, String url)
	{
		webView.loadUrl(url);
		// The image and the tag must change together, because the image is what the user sees and
		// the tag is what onClick checks.
		refreshButton.setImageResource(R.drawable.miaochuan_toolbar_stop_selector);
		refreshButton.setTag("stop");
	}

	private void initViews()
	{
		// All three lookups must finish before loadPage, which writes to refreshButton, and that
		// button is only found in initBottomBar.
		initTopBar();
		initWebView();
		initBottomBar();
	}

	private void initTopBar()
	{
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		closeButton = (Button) findViewById(R.id.close);
		titleView = (TextView) findViewById(R.id.mini_browser_title);
		titleView.setText(title);
	}

	/**
	 * initViews must run before bindListeners and hideToolbars, because both use the views it
	 * looks up. A null url loads homeUrl.
	 */
	private void startBrowsing(String url)
	{
		initViews();
		bindListeners();
		hideToolbars();

		if (url == null)
		{
			loadPage(webView, homeUrl);
		}
		else
		{
			loadPage(webView, url);
		}
		// Sets the back and forward buttons from the WebView history as it stands right after the
		// load request is made.
		updateNavButtons();
	}

	private void initBottomBar()
	{
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		showBarButton = (ImageView) findViewById(R.id.show_toolbar);
		goBackButton = (ImageView) findViewById(R.id.goback);
		goForwardButton = (ImageView) findViewById(R.id.goforward);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		hideBarButton = (ImageView) findViewById(R.id.hide_toolbar);

		// The toolbar starts with the disabled arrow images, and the refresh button is tagged
		// "refresh" until the first loadPage call changes the tag to "stop".
		goBackButton.setImageResource(R.drawable.miaochuan_toolbar_back_disable);
		goForwardButton.setImageResource(R.drawable.miaochuan_toolbar_forward_disable);
		refreshButton.setTag("refresh");
		hideBarButton.setImageResource(R.drawable.miaochuan_toolbar_close_selector);
	}

	private void initWebView()
	{
		webView = (WebView) findViewById(R.id.web);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		// Clearing the cache and history gives each launch an empty back stack, so canGoBack is
		// false on the first page.
		webView.clearCache(true);
		webView.clearHistory();
		webSettings.setSupportMultipleWindows(false);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		//设置加载网络图片
		webSettings.setBlockNetworkImage(false);

		// Cached copies are used even when stale, and the network is used only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setNeedInitialFocus(false);
	}

	private void bindListeners()
	{
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(downloadListener);
		webView.setWebChromeClient(chromeClient);

		webView.setOnTouchListener(touchListener);

		showBarButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		goForwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		hideBarButton.setOnClickListener(this);
	}

	private void goBack()
	{
		webView.goBack();
	}

	private void goForward()
	{
		webView.goForward();
	}

	/**
	 * Reloads by loading the current URL again through loadPage, so the button flips to stop mode
	 * as it does for any other load.
	 */
	private void reloadPage()
	{
		webView.refreshDrawableState();
		webView.refreshPlugins(true);
		loadPage(webView, webView.getUrl());
	}

	private void showToolbars()
	{
		Animation bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.tool_bar_show_bottom);
		Animation topInAnimation = AnimationUtils.loadAnimation(this, R.anim.tool_bar_show_top);

		topBar.startAnimation(topInAnimation);
		bottomBar.startAnimation(bottomInAnimation);
		// The flag and visibility are set after the slide-in animations start. Both bars are made
		// visible again, including the bottom bar that hideToolbars set to GONE.
		toolbarHidden = false;
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		if (progressBar.getVisibility() == View.VISIBLE)
		{
			// Slides the progress bar down from 10 of its own heights above its place to its
			// resting position over 300 ms.
			TranslateAnimation progressBarAnimation =
				new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 
					0.0F, 
					Animation.RELATIVE_TO_SELF, 
					0.0F,
					Animation.RELATIVE_TO_SELF, 
					-10.0F, 
					Animation.RELATIVE_TO_SELF, 
					0.0F);
			progressBarAnimation.setDuration(300L);
			progressBar.startAnimation(progressBarAnimation);
		}
	}

	/**
	 * The bottom bar is set to GONE at once, but the top bar keeps its visibility here. The rest
	 * is left to ToolbarHideTask, which is posted with a 300 ms delay, the same length as the
	 * progress bar slide.
	 */
	final void hideToolbars()
	{
		Animation bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.tool_bar_hide_bottom);
		Animation topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.tool_bar_hide_top);
		topBar.startAnimation(topOutAnimation);
		bottomBar.startAnimation(bottomOutAnimation);
		toolbarHidden = true;
		if (progressBar.getVisibility() == View.VISIBLE)
		{
			// Slides the progress bar from its place up by 9 of its own heights over 300 ms.
			TranslateAnimation progressBarAnimation =
				new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 
					0.0F, 
					Animation.RELATIVE_TO_SELF, 
					0.0F,
					Animation.RELATIVE_TO_SELF, 
					0.0F, 
					Animation.RELATIVE_TO_SELF, 
					-9.0F);
			progressBarAnimation.setDuration(300L);
			progressBar.startAnimation(progressBarAnimation);
		}
		bottomBar.setVisibility(View.GONE);
		
		handler.postDelayed(new ToolbarHideTask(this), 300L);
	}

	/**
	 * Each arrow's enabled state and image are kept in step, so a disabled arrow always shows its
	 * disabled image.
	 */
	public void updateNavButtons()
	{
		if (webView.canGoBack())
		{
			goBackButton.setEnabled(true);
			goBackButton.setImageResource(R.drawable.miaochuan_toolbar_back_selector);
		}
		else
		{
			goBackButton.setEnabled(false);

			goBackButton.setImageResource(R.drawable.miaochuan_toolbar_back_disable);
		}
		if (webView.canGoForward())
		{
			goForwardButton.setEnabled(true);
			goForwardButton.setImageResource(R.drawable.miaochuan_toolbar_forward_selector);
		}
		else
		{
			goForwardButton.setEnabled(false);
			goForwardButton.setImageResource(R.drawable.miaochuan_toolbar_forward_disable);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == showBarButton)
		{
			// The bottom bar is also checked because hideToolbars sets it to GONE right away.
			if (toolbarHidden || bottomBar.getVisibility() == View.GONE)
			{
				showToolbars();
			}
		}
		else if (view == closeButton)
		{
			finish();
		}
		else if (goBackButton == view)
		{
			// This runs before the navigation, so the arrows reflect the history as it was before
			// this click.
			updateNavButtons();
			goBack();
		}
		else if (goForwardButton == view)
		{
			updateNavButtons();
			goForward();
		}
		else if (refreshButton == view)
		{
			// The tag is never null here, because initBottomBar sets it before listeners are
			// bound.
			if (((String) refreshButton.getTag()).equals("stop"))
			{
				webView.stopLoading();
				logMessage("停止加载网页");
			}
			else
			{
				reloadPage();
				logMessage("刷新网页");
			}
			// After either stopping or reloading, the toolbars are hidden.
			hideToolbars();
		}
		else if (hideBarButton == view)
		{
			hideToolbars();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This call must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.miaochuan_activity_mini_browser);

		Intent i = getIntent();
		String url = i.getStringExtra("url");
		this.title = i.getStringExtra("title");
		// If both extras are missing, url stays null and startBrowsing loads homeUrl.
		if (url == null)
		{
			url = i.getStringExtra("start_key");
			logMessage("start_key = " + url);
		}
		startBrowsing(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first Back press hides the toolbars if they are showing. The next presses go back in
		// history. At the start of history, two presses within 2000 ms are needed to exit. For
		// example, a warning at t=5000 followed by a press at t=6500 gives a gap of 1500, which is
		// not more than 2000, so super handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (!toolbarHidden)
			{
				hideToolbars();
			}
			else
			{
				if (webView.canGoBack())
				{
					goBack();
				}
				else
				{
					if ((System.currentTimeMillis() - this.lastBackPress) > 2000)
					{
						showToast("再按一次将退出" + title);
						lastBackPress = System.currentTimeMillis();
					}
					else
					{
						// The result of super is ignored, and true is returned for both the
						// warning press and the exit press.
						super.onKeyDown(keyCode, event);
					}
					return true;
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (toolbarHidden)
			{
				showToolbars();
			}
			else
			{
				hideToolbars();
			}
		}
		// The branches that hide, show or go back, and any other key, return false without calling
		// super.
		return false;
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    // These calls report the screen's pause and resume to the MobclickAgent analytics session.
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
