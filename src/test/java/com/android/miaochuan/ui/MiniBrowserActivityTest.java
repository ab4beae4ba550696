package com.android.miaochuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.miaochuan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MiniBrowserActivityTest {
	private static final String FAQ = "http://bbs.forum.example/forum.php?mod=viewthread&tid=1094285";

	private MiniBrowserActivity open(Intent intent) {
		MiniBrowserActivity activity = Robolectric.buildActivity(MiniBrowserActivity.class, intent).setup().get();
		// Lets posted work due within 300 ms run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return activity;
	}

	private MiniBrowserActivity openFaq() {
		return open(new Intent(RuntimeEnvironment.getApplication(), MiniBrowserActivity.class)
				.putExtra("url", FAQ).putExtra("title", "常见问题Q&A"));
	}

	private static ShadowWebView web(MiniBrowserActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.web));
	}

	private static int visibility(MiniBrowserActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static void pressBack(MiniBrowserActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both halves of the press are sent, since the page may act on the key release.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void loadsGivenUrlWithHiddenToolbarsThatMenuShows() {
		MiniBrowserActivity activity = openFaq();
		assertEquals(FAQ, web(activity).getLastLoadedUrl());
		assertEquals("常见问题Q&A", ((TextView) activity.findViewById(R.id.mini_browser_title)).getText().toString());
		assertEquals(View.GONE, visibility(activity, R.id.top_bar));
		assertEquals(View.GONE, visibility(activity, R.id.bottom_bar));

		activity.findViewById(R.id.show_toolbar).performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.top_bar));
		assertEquals(View.VISIBLE, visibility(activity, R.id.bottom_bar));
		// Nothing was loaded before this page, so going back stays disabled.
		assertFalse(activity.findViewById(R.id.goback).isEnabled());

		activity.findViewById(R.id.hide_toolbar).performClick();
		// Hiding does not happen at once; the clock must move before the bar reads GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, visibility(activity, R.id.top_bar));

		// Only the key press is sent; that alone shows the bottom bar.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, visibility(activity, R.id.bottom_bar));
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensHomePageWithoutUrl() {
		MiniBrowserActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MiniBrowserActivity.class)
				.putExtra("title", "迷你版电子市场"));
		// Without a url extra the page falls back to this home page.
		assertEquals("http://mini.market.example/#fast_market", web(activity).getLastLoadedUrl());
	}

	@Test
	public void refreshButtonStopsWhileLoadingAndReloadsWhenDone() {
		MiniBrowserActivity activity = openFaq();
		View refresh = activity.findViewById(R.id.refresh);
		// The button's tag tracks its mode: "stop" while a page loads, "refresh" once loading
		// ends.
		assertEquals("stop", refresh.getTag());
		web(activity).getWebChromeClient().onProgressChanged((WebView) activity.findViewById(R.id.web), 40);
		assertEquals(View.VISIBLE, visibility(activity, R.id.progress_bar));

		web(activity).getWebChromeClient().onProgressChanged((WebView) activity.findViewById(R.id.web), 100);
		assertEquals(View.GONE, visibility(activity, R.id.progress_bar));
		assertEquals("refresh", refresh.getTag());
		// In refresh mode a click loads the same URL again and switches back to stop mode.
		refresh.performClick();
		assertEquals("stop", refresh.getTag());
		assertEquals(FAQ, web(activity).getLastLoadedUrl());
	}

	@Test
	public void backHidesBarsThenGoesBackThenNeedsSecondPressToLeave() {
		MiniBrowserActivity activity = openFaq();
		activity.findViewById(R.id.show_toolbar).performClick();
		// With the bars shown, the first back only hides them.
		pressBack(activity);
		assertEquals(View.GONE, visibility(activity, R.id.bottom_bar));
		assertEquals(View.GONE, visibility(activity, R.id.top_bar));

		web(activity).setCanGoBack(true);
		pressBack(activity);
		assertEquals(1, web(activity).getGoBackInvocations());

		web(activity).setCanGoBack(false);
		// With no history, one back only warns by toast; a second back finishes the page.
		pressBack(activity);
		assertEquals("再按一次将退出常见问题Q&A", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappedLinkIsLoadedOnceByTheBrowser() {
		MiniBrowserActivity activity = openFaq();
		String link = "http://bbs.forum.example/forum.php?mod=viewthread&tid=1";
		// True means the page handled the link itself, by loading it in this WebView once.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(R.id.web), link));
		assertEquals(link, web(activity).getLastLoadedUrl());
	}

	@Test
	public void loadErrorShowsErrorPageAndDownloadsGoToSystem() throws Exception {
		MiniBrowserActivity activity = openFaq();
		WebView webView = activity.findViewById(R.id.web);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP.
		web(activity).getWebViewClient().onReceivedError(webView, -2, "host lookup", FAQ);
		assertEquals("file:///android_asset/error.html", web(activity).getLastLoadedUrl());
		// Opening the asset throws if error.html is not packaged.
		activity.getAssets().open("error.html").close();

		String apk = "http://down.appmarket.example/market.apk";
		// Downloads are handed to the system as ACTION_VIEW on the link.
		web(activity).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1000);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
	}
}
