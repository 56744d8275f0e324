/*
 * Runs the plug-in end to end under Robolectric, printing each result. It builds the activity,
 * calls the Nanigans statics by reflection, schedules one notification and fires its alarm, then
 * opens a web view overlay and taps a link in it. At the end it prints the log lines tagged
 * "Unity" or "Nanigans". Order matters: the alarm must exist before it is fetched, and AddWebView
 * must come before the overlay calls that use its view.
 */
package com.lorbeza.ludianet;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorbeza.ludianet.notification.local.LocalNotificationManager;
import com.lorbeza.ludianet.webview.GameWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * The start: Android launches GameActivity, and this does the game's C# scripts' part, calling the
 * plug-in as Unity would, then prints what came back. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		// setup() runs onCreate, so UnityPlayer.currentActivity is set before the next line reads
		// it.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("Started: " + UnityPlayer.currentActivity.getLocalClassName());

		// Nanigans' statics are package-private: Unity reaches them through JNI, this by reflection.
		Class<?> nanigans = Class.forName("com.lorbeza.ludianet.nanigans.Nanigans");
		Method setAppId = nanigans.getDeclaredMethod("setAppId", Context.class, int.class);
		Method trackLogin = nanigans.getDeclaredMethod("trackLogin", String.class, String.class);
		setAppId.setAccessible(true);
		trackLogin.setAccessible(true);
		// Static methods, so the receiver is null.
		setAppId.invoke(null, activity, 1234);
		trackLogin.invoke(null, "login", "player-1");

		LocalNotificationManager notifications = new LocalNotificationManager(activity);
		// Alarm id 3 with sound "default", firing 60 seconds from now with a repeat of 0, so it
		// fires once.
		notifications.scheduleNotification("Your energy is full!", "Energy", 3, true, "default", 60, 0);
		// This is the only scheduled alarm, so the next one is this one.
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		System.out.println("Alarm set for: " + new Date(alarm.getTriggerAtMs()));
		alarm.operation.send();
		// send only queues the broadcast; idling the main looper runs AlarmReceiver, which posts
		// the notification before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(activity.getSystemService(NotificationManager.class))
				.getNotification(LocalNotificationManager.NOTIFICATION_ID);
		System.out.println("Notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " - " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));

		GameWebView gameWebView = new GameWebView();
		gameWebView.AddWebView("WebViewObject");
		gameWebView.OpenUrl("https://example.com/");
		gameWebView.SetVisible(true);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 of the content is Unity's player; child 1 is the frame added by AddWebView, and
		// the WebView is its first child.
		WebView webView = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		System.out.println("Page loaded: " + shadowOf(webView).getLastLoadedUrl());
		// A tapped link, as Android's WebView reports it.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/news");
		// Close sends CallOnClose to Unity and destroys the WebView.
		gameWebView.Close();

		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("Unity") || item.tag.equals("Nanigans"))
				System.out.println(item.tag + ": " + item.msg);
	}
}
