/*
 * Handles a fired alarm by rebuilding a NotificationData from the intent extras stored under the
 * key constants, posting it through showNotification, then updating the backup kept by
 * NotificationBackupManager. A one-shot alarm is removed from that backup, while a repeating one
 * has its fire time moved to the next repeat and is persisted again. showNotification reads the
 * user's switches in NotificationSettings and looks up drawable and raw resources by name. It then
 * builds a notification that opens GameActivity when tapped.
 */
package com.lorbeza.ludianet.notification.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorbeza.ludianet.GameActivity;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Intent extra keys; whoever schedules the alarm must store its values under these same
	 * strings for onReceive to read them back.
	 */
	public static final String ALARM_ID = "ALARM_ID";

	public static final String TICKER_TEXT = "ALARM_TICKER";
	public static final String TITLE = "ALARM_TITLE";
	public static final String SUBTITLE = "ALARM_SUBTITLE";
	public static final String SOUND_ENABLED = "ALARM_SOUND_ENABLED";
	public static final String SOUND_NAME = "ALARM_SOUND_NAME";

	public static final String REPEAT_INTERVAL = "ALARM_REPEAT_INTERVAL";
	public static final String FIRE_TIME = "ALARM_FIRE_TIME";

	/**
	 * Set at the start of each onReceive so showNotification can reach the receiver's context.
	 */
	private Context m_context;

	@Override
	public void onReceive(Context context, Intent intent) {
		m_context = context;
		Bundle alarmBundle = intent.getExtras();

		NotificationData notification = new NotificationData();
		notification.setTicker(alarmBundle.getString(TICKER_TEXT));
		notification.setTitle(alarmBundle.getString(TITLE));
		notification.setSubTitle(alarmBundle.getString(SUBTITLE));
		// Missing long, int and boolean extras read back as 0 or false, so an intent without
		// REPEAT_INTERVAL yields a repeat interval of 0.
		notification.setRepeatInterval(alarmBundle.getLong(REPEAT_INTERVAL));
		notification.setFireTime(alarmBundle.getLong(FIRE_TIME));
		notification.setAlarmId(alarmBundle.getInt(ALARM_ID));
		notification.setSoundEnabled(alarmBundle.getBoolean(SOUND_ENABLED));
		notification.setSoundfileName(alarmBundle.getString(SOUND_NAME));

		Log.d("AlarmReceiver",
				"Notification alarm fired:" + notification.getAlarmId()
						+ "Context : " + m_context);

		showNotification(notification);

		// The backup follows the alarm's state: a finished one-shot alarm is dropped, and a
		// repeating one is stored again with its advanced fire time.
		if (!notification.isRepeating())
			NotificationBackupManager.unpersistNotification(context,
					notification.getAlarmId());
		else {
			notification.updateFireTimeToNextRepeat();
			NotificationBackupManager.persistNotification(context, notification);
		}
	}

	private final void showNotification(NotificationData notification) {
		// When the user has turned notifications off, the alarm still fires and onReceive still
		// updates the backup; only the display is skipped.
		if (!NotificationSettings.isNotificationEnabled(m_context))
			return;

		NotificationManager notificationManager = (NotificationManager) m_context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = m_context.getResources();
		String packageName = m_context.getPackageName();

		// Resource ids are resolved by name at run time, and getIdentifier returns 0 when no such
		// resource exists, so each lookup falls back to a default name.
		int notificationIcon = res.getIdentifier("ic_notif", "drawable",
				packageName);
		int notificationLargeIcon = notificationIcon;
		if (0 == notificationLargeIcon) {
			notificationLargeIcon = res.getIdentifier("ic_notif_default",
					"drawable", packageName);
		}

		// The status-bar icon follows the same lookup; for example, a package without ic_notif_bar
		// uses ic_notif_bar_default.
		int notificationIconInBar = res.getIdentifier("ic_notif_bar",
				"drawable", packageName);
		if (notificationIconInBar == 0) {
			notificationIconInBar = res.getIdentifier("ic_notif_bar_default",
					"drawable", packageName);
		}

		PendingIntent pendingIntent = PendingIntent.getActivity(m_context, 0,
				new Intent(m_context, GameActivity.class), 0);

		// setAutoCancel removes the notification once it is tapped, and setOnlyAlertOnce keeps an
		// update of a notification that is still showing from alerting again.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(m_context)
				.setLargeIcon(
						BitmapFactory.decodeResource(res, notificationLargeIcon))
				.setSmallIcon(notificationIconInBar)
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getSubTitle())
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent).setOnlyAlertOnce(true)
				.setAutoCancel(true);

		// The expanded big-text style repeats the subtitle so long text can be read; it is only
		// applied on Jelly Bean (API 16) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationCompat.BigTextStyle notifStyle = new NotificationCompat.BigTextStyle();
			notifStyle.bigText(notification.getSubTitle());
			builder.setStyle(notifStyle);
		}

		// Lights are always requested; sound and vibration bits are ORed in only when they are
		// allowed.
		int defaults = Notification.DEFAULT_LIGHTS;
		// Sound needs both the alarm's own flag and the user's global sound setting.
		if (notification.isSoundEnabled()
				&& NotificationSettings.isSoundEnabled(m_context)) {
			String soundName = notification.getSoundfileName();
			if (soundName.equals("default"))
				defaults |= Notification.DEFAULT_SOUND;
			else {
				int id = res.getIdentifier(soundName, "raw", packageName);
				builder.setSound(Uri
						.parse("android.resource://" + packageName + "/" + id));
			}
		}

		// Vibration depends only on the user setting, not on the alarm's data.
		if (NotificationSettings.isVibrationEnabled(m_context))
			defaults |= Notification.DEFAULT_VIBRATE;

		builder.setDefaults(defaults);

		// Every alarm posts under the same id, so a new notification replaces the one still showing.
		notificationManager.notify(LocalNotificationManager.NOTIFICATION_ID, builder.build());
	}
}
