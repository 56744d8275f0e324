/*
 * Static helpers over the NanigansEventManager singleton: setAppId passes a context and app id to
 * onActivityCreate, and trackLogin sets the user id before sending an app-launch event with no
 * parameters.
 */
package com.lorbeza.ludianet.nanigans;

import android.content.Context;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;

/**
 * Nanigans
 * Send event login
 * */

public class Nanigans {
    static void trackLogin(String eventId, String userId) {
    	NanigansEventManager.getInstance().setUserId(userId);
        NanigansEventManager.getInstance().trackAppLaunch(eventId, new NanigansEventParameter[0]); 
    }
    
    static void setAppId(Context context, int appId) {
        NanigansEventManager.getInstance().onActivityCreate(context, appId);
    }
}
