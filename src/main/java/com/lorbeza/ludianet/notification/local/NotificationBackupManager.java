/*
 * Keeps a copy of every scheduled notification so that alarms can be rebuilt or cancelled later.
 * AlarmScheduler calls persistNotification after setting an alarm and unpersistNotification after
 * cancelling one, so the keys here follow the live alarms. getAlarmIdsInBackup lists those keys,
 * and getNotificationFromBackup turns one entry back into a NotificationData. Every write ends in
 * commit, so it is done before the call returns.
 */
package com.lorbeza.ludianet.notification.local;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of scheduled notifications, in the "NOTIF_BACKUP" preferences file: one JSON string
 * per notification, keyed by its alarm id as a string. The JSON keys are AlarmReceiver's extras.
 */
public class NotificationBackupManager {
	private static final String BACKUP_FILE = "NOTIF_BACKUP";

	/**
	 * The key is the alarm id, so scheduling an id again replaces its entry: id 5 is always stored
	 * under "5".
	 */
	public static final void persistNotification(Context context, NotificationData notification) {
		JSONObject json = new JSONObject();
		try {
			json.put(AlarmReceiver.ALARM_ID, notification.getAlarmId());
			json.put(AlarmReceiver.TICKER_TEXT, notification.getTicker());
			json.put(AlarmReceiver.TITLE, notification.getTitle());
			json.put(AlarmReceiver.SUBTITLE, notification.getSubTitle());
			json.put(AlarmReceiver.SOUND_ENABLED, notification.isSoundEnabled());
			json.put(AlarmReceiver.SOUND_NAME, notification.getSoundfileName());
			json.put(AlarmReceiver.REPEAT_INTERVAL, notification.getRepeatInterval());
			json.put(AlarmReceiver.FIRE_TIME, notification.getFireTime());
		} catch (JSONException e) {
			// Rethrown unchecked so that callers need no catch.
			throw new IllegalStateException(e);
		}
		// commit is synchronous, so a read made right after this call sees the new entry.
		getSharedPreferences(context).edit()
				.putString(Integer.toString(notification.getAlarmId()), json.toString())
				.commit();
	}

	/**
	 * Removing an id that is not in the file leaves the file unchanged.
	 */
	public static final void unpersistNotification(Context context, int alarmId) {
		getSharedPreferences(context).edit().remove(Integer.toString(alarmId)).commit();
	}

	/**
	 * Copied into a new list so that callers can unpersist entries while they loop, as
	 * unscheduleAllAlarms does; the order follows the map's and is not defined.
	 */
	public static final List<String> getAlarmIdsInBackup(Context context) {
		return new ArrayList<String>(getSharedPreferences(context).getAll().keySet());
	}

	/**
	 * alarmId is the string key, such as "6", as getAlarmIdsInBackup returns it.
	 */
	public static final NotificationData getNotificationFromBackup(Context context, String alarmId) {
		NotificationData notification = new NotificationData();
		try {
			// A null field was left out by put, and optString's fallback gives it back as null.
			JSONObject json = new JSONObject(getSharedPreferences(context).getString(alarmId, null));
			// The id, sound flag, repeat interval and fire time are always written by
			// persistNotification, so get is used; if one is absent, the JSONException surfaces as
			// IllegalStateException.
			notification.setAlarmId(json.getInt(AlarmReceiver.ALARM_ID));
			notification.setTicker(json.optString(AlarmReceiver.TICKER_TEXT, null));
			notification.setTitle(json.optString(AlarmReceiver.TITLE, null));
			notification.setSubTitle(json.optString(AlarmReceiver.SUBTITLE, null));
			notification.setSoundEnabled(json.getBoolean(AlarmReceiver.SOUND_ENABLED));
			notification.setSoundfileName(json.optString(AlarmReceiver.SOUND_NAME, null));
			notification.setRepeatInterval(json.getLong(AlarmReceiver.REPEAT_INTERVAL));
			notification.setFireTime(json.getLong(AlarmReceiver.FIRE_TIME));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return notification;
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static final SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(BACKUP_FILE, Context.MODE_PRIVATE);
	}
}
