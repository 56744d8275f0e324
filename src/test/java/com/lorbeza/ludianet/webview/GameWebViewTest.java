/*
 * Tests GameWebView's overlay on a real activity's content view. Calls made before AddWebView
 * change nothing. AddWebView places a frame holding a hidden WebView over Unity's player, and the
 * later calls load, show, place and reload that WebView. Close removes and destroys it but keeps
 * the frame for reuse. Messages to Unity are checked through the "Unity" log lines.
 */
package com.lorbeza.ludianet.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorbeza.ludianet.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewTest {
	private ViewGroup m_content;
	private GameWebView m_gameWebView;

	@Before
	public void setUp() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		m_content = activity.findViewById(android.R.id.content);
		m_gameWebView = new GameWebView();
	}

	// The frame is added over Unity's player, the content's first child.
	private FrameLayout frame() {
		return (FrameLayout) m_content.getChildAt(1);
	}

	/**
	 * Kept in log order, so the assertions also check the order of the messages.
	 */
	private List<String> messagesToUnity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void overlayLoadsShowsPlacesReloadsAndCloses() {
		m_gameWebView.OpenUrl("https://example.com/early");
		m_gameWebView.SetVisible(true);
		m_gameWebView.SetRect(1, 2, 3, 4);
		m_gameWebView.Refresh();
		m_gameWebView.Close();
		// Before AddWebView every call is ignored: no frame is added, and Unity's player stays the
		// only child.
		assertFalse(m_gameWebView.IsInitialized());
		assertEquals(1, m_content.getChildCount());

		m_gameWebView.AddWebView("WebViewObject");
		assertTrue(m_gameWebView.IsInitialized());
		FrameLayout frame = frame();
		assertEquals(1, frame.getChildCount());
		WebView webView = (WebView) frame.getChildAt(0);
		// The WebView starts hidden until SetVisible(true).
		assertEquals(View.GONE, webView.getVisibility());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());

		m_gameWebView.OpenUrl("https://example.com/");
		assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
		m_gameWebView.SetVisible(true);
		assertEquals(View.VISIBLE, webView.getVisibility());
		m_gameWebView.SetVisible(false);
		assertEquals(View.GONE, webView.getVisibility());

		m_gameWebView.SetRect(10, 20, 30, 40);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		// SetRect(10, 20, 30, 40) sets the top margin to 10, left to 20, bottom to 30 and right to
		// 40, in that order.
		assertEquals(10, params.topMargin);
		assertEquals(20, params.leftMargin);
		assertEquals(30, params.bottomMargin);
		assertEquals(40, params.rightMargin);

		m_gameWebView.Refresh();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		m_gameWebView.Close();
		assertFalse(m_gameWebView.IsInitialized());
		// The WebView leaves the frame, but the frame stays in the content.
		assertEquals(0, frame.getChildCount());
		assertTrue(shadowOf(webView).wasDestroyCalled());

		m_gameWebView.AddWebView("WebViewObject");
		// A second AddWebView reuses the existing frame: the content still has 2 children, and the
		// frame gets a new WebView.
		assertSame(frame, frame());
		assertEquals(2, m_content.getChildCount());
		assertEquals(1, frame.getChildCount());
	}

	// Unity calls from its own thread, so Close's UI task may still be queued when Refresh is called.
	@Test
	public void refreshRightAfterCloseFromUnityThreadReloadsNothing() throws InterruptedException {
		m_gameWebView.AddWebView("WebViewObject");
		Thread unityThread = new Thread(new Runnable() {
			public void run() {
				m_gameWebView.Close();
				m_gameWebView.Refresh();
			}
		});
		unityThread.start();
		// join makes sure both calls have queued their work before the looper runs it in order.
		unityThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(m_gameWebView.IsInitialized());
	}

	@Test
	public void webViewEventsReachUnity() {
		m_gameWebView.AddWebView("WebViewObject");
		WebView webView = (WebView) frame().getChildAt(0);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// A tapped link is handled here (true), loaded in the same WebView and reported as
		// OnNavigate.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
		client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/next");
		m_gameWebView.Close();
		// After Close, neither this error nor the direct call reaches Unity: the expected list
		// ends at CallOnClose.
		client.onReceivedError(webView, -2, "dropped", "https://example.com/next");
		m_gameWebView.call("OnNavigate", "dropped");

		// Each message is prefixed with the game object name that was passed to AddWebView.
		assertEquals(Arrays.asList("WebViewObject.OnNavigate(https://example.com/next)",
				"WebViewObject.CallOnError(net::ERR_NAME_NOT_RESOLVED)", "WebViewObject.CallOnClose()"),
				messagesToUnity());
	}
}
