/*
 * Lets Unity code host a single WebView over the game activity and receive its events. Every
 * public method posts its work to the UI thread of UnityPlayer.currentActivity, and each task
 * checks IsInitialized first, so calls that run before AddWebView's task or after Close do
 * nothing. AddWebView must come first: it records the Unity object name used by call, creates a
 * hidden WebView inside a full-screen FrameLayout made on first use, and attaches WebEventHandler.
 * That handler reports navigations and errors back to Unity through call.
 */
package com.lorbeza.ludianet.webview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class GameWebView {
	/**
	 * Created on the first AddWebView and kept after Close, so a later AddWebView reuses it.
	 */
	private FrameLayout m_frameWebViewlayout = null;

	private final FrameLayout.LayoutParams m_webViewLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
	private WebView m_webViewInstance;
	private String m_webViewObjectName;
	private boolean m_isOpen;
	private WebEventHandler m_webEventHandler;

	private class WebEventHandler extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// nothing to load without a view
			if (view == null)
				return false;

			// open url
			view.loadUrl(url);

			// notify Unity of the navigation
			GameWebView.this.call("OnNavigate", url);

			// the url load is handled here
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Forwards the error description to the Unity object's CallOnError method.
			GameWebView.this.call("CallOnError", description);
		}
	}

	//is initialized
	public boolean IsInitialized() {
		// True from the end of AddWebView's UI task until Close's UI task clears the field.
		return m_webViewInstance != null;
	}

	//init frame layout
	private FrameLayout InitWebViewFrameLayout(Activity activity,
			FrameLayout.LayoutParams params) {
		FrameLayout layout = new FrameLayout(activity);
		// The layout is added on top of the activity's existing content rather than replacing it.
		activity.addContentView(layout, params);

		layout.setFocusableInTouchMode(true);
		layout.setFocusable(true);
		return layout;
	}

	//add webview 
	public void AddWebView(String webViewObjectName) {
		// keep object name
		m_webViewObjectName = webViewObjectName;

		// The object name is stored at once, but the WebView is built later on the UI thread, so
		// IsInitialized stays false until that task runs.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A second AddWebView while a WebView exists keeps the current view; only the
				// object name changes.
				if (GameWebView.this.IsInitialized())
					return;

				// prepare webView
				WebView webView = new WebView(UnityPlayer.currentActivity);
				// Starts hidden until SetVisible(true) is called.
				webView.setVisibility(View.GONE);
				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);


				// enable JS on webView
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);


				// prepare layout
				if (null == GameWebView.this.m_frameWebViewlayout) {
					GameWebView.this.m_frameWebViewlayout = GameWebView.this
							.InitWebViewFrameLayout(
									UnityPlayer.currentActivity,
									GameWebView.this.m_webViewLayoutParams);
				}

				GameWebView.this.m_frameWebViewlayout.addView(webView,
						GameWebView.this.m_webViewLayoutParams);

				GameWebView.this.m_webEventHandler = new WebEventHandler();

				// trap and handle all url's
				webView.setWebViewClient(GameWebView.this.m_webEventHandler);

				GameWebView.this.m_isOpen = true;
				// Assigned last, so IsInitialized becomes true only once the view is fully set up.
				GameWebView.this.m_webViewInstance = webView;
			}
		});
	}

	//send message to unity
	public void call(final String method, final String message) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (GameWebView.this.IsInitialized())
					UnityPlayer.UnitySendMessage(
							GameWebView.this.m_webViewObjectName, method,
							message);
			}
		});
	}

	//set webview position
	public void SetRect(int top, int left, int bottom, int right) {
		final FrameLayout.LayoutParams marginsParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);

		// setMargins takes left, top, right, bottom, unlike this method's top, left, bottom, right
		// order, so SetRect(10, 20, 30, 40) gives left 20, top 10, right 40, bottom 30.
		marginsParams.setMargins(left, top, right, bottom);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!GameWebView.this.IsInitialized())
					return;

				GameWebView.this.m_webViewInstance
						.setLayoutParams(marginsParams);
			}
		});
	}

	// Set webview visible
	public void SetVisible(final boolean isVisible) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!GameWebView.this.IsInitialized())
					return;

				// GONE also frees the view's space in the layout, unlike INVISIBLE.
				if (isVisible)
					GameWebView.this.m_webViewInstance.setVisibility(View.VISIBLE);
				else
					GameWebView.this.m_webViewInstance.setVisibility(View.GONE);
			}
		});
	}


	//open source url
	public void OpenUrl(final String url) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (GameWebView.this.IsInitialized()) {
					GameWebView.this.m_webViewInstance
							.loadUrl(url);
				}
			}
		});
	}

	//close webview
	public void Close() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (GameWebView.this.IsInitialized()) {
					GameWebView.this.call("CallOnClose", "");
					GameWebView.this.m_isOpen = false;

					//stop load and destroy webview
					GameWebView.this.m_webViewInstance.stopLoading();

					// remove webView
					GameWebView.this.m_frameWebViewlayout
							.removeView(GameWebView.this.m_webViewInstance);

					// destroy runs after the view is detached from the layout, and clearing the
					// field afterwards makes every later task treat the WebView as gone, so
					// AddWebView can then create a new one.
					GameWebView.this.m_webViewInstance.destroy();
					GameWebView.this.m_webViewInstance = null;
				}
			}
		});
	}

	//refresh webview
	public final void Refresh() {
		// Checked again inside the UI task, as a Close queued before it may have removed the WebView.
		if (IsInitialized()) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (GameWebView.this.IsInitialized())
						GameWebView.this.m_webViewInstance.reload();
				}
			});
		}
	}
}
