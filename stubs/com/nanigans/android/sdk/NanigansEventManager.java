// Stand-in for the Nanigans ad-tracking SDK: it keeps the app id and user id it is given, logs each
// tracked event with them under the tag "Nanigans", and sends nothing.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

public class NanigansEventManager {
	private static final NanigansEventManager INSTANCE = new NanigansEventManager();
	private int m_appId;
	private String m_userId;

	public static NanigansEventManager getInstance() {
		return INSTANCE;
	}

	public void onActivityCreate(Context context, int appId) {
		m_appId = appId;
	}

	public void setUserId(String userId) {
		m_userId = userId;
	}

	public void trackAppLaunch(String eventId, NanigansEventParameter... parameters) {
		Log.i("Nanigans", "appId=" + m_appId + " userId=" + m_userId + " appLaunch=" + eventId);
	}
}
