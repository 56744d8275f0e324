/*
 * Calls the package-private statics directly and checks the first "Nanigans" log line: after
 * setAppId(42), trackLogin("login", "user-7") logs the app id, the user id and the event id in
 * that order.
 */
package com.lorbeza.ludianet.nanigans;

import static org.junit.Assert.assertEquals;

import com.lorbeza.ludianet.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NanigansTest {
	@Test
	public void loginIsTrackedWithAppIdAndUserId() {
		Nanigans.setAppId(Robolectric.buildActivity(GameActivity.class).setup().get(), 42);
		Nanigans.trackLogin("login", "user-7");
		assertEquals("appId=42 userId=user-7 appLaunch=login",
				ShadowLog.getLogsForTag("Nanigans").get(0).msg);
	}
}
