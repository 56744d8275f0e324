/*
 * Front end for scheduling and cancelling local notifications. scheduleNotification turns seconds
 * into an absolute fire time and an interval in milliseconds, wraps them in NotificationData and
 * hands that to AlarmScheduler, and the cancel methods unschedule through the same scheduler. The
 * setting setters write straight to NotificationSettings, which AlarmReceiver reads when an alarm
 * fires. NOTIFICATION_ID is the id AlarmReceiver posts every notification under.
 */
package com.lorbeza.ludianet.notification.local;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.util.List;

/**
 * Wraps the alarm scheduler and the notification settings. The context passed in is cast to
 * Activity at construction, so it must be one.
 */
public class LocalNotificationManager {
	/**
	 * Flag values a caller passes to cancelAllNotifications.
	 */
	private static final int CANCEL_ALL = 0;
	private static final int CANCEL_ALL_EXCEPT_FIRST = 1;
	private static final int CANCEL_ALL_REPEAT = 2;
	
	public static final int NOTIFICATION_ID = 1;	
	private final AlarmScheduler m_alarmScheduler;
	private final NotificationManager m_notificationManager;
	/**
	 * String resource id of the application label, used as the title of every notification
	 * scheduled here.
	 */
	private final int m_labelID;
	private Context _activityContext;

	public LocalNotificationManager(Context context) {
		Log.d("NotificationManager", "AndroidLocalNotificationManager.<ctor>()");

		_activityContext = context;
		Activity activity = (Activity) _activityContext;
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Construction fails here rather than leaving the manager field null.
		if (notificationManager == null)
			throw new NullPointerException();

		m_alarmScheduler = new AlarmScheduler(activity);
		m_notificationManager = notificationManager;
		m_labelID = activity.getApplicationInfo().labelRes;
	}

	/**
	 * Reports the system-level notification permission for this app, which is separate from the
	 * in-app switch stored by setNotificationEnabled.
	 */
	public final boolean areNotificationsEnabled() {
		return NotificationManagerCompat.from(_activityContext)
				.areNotificationsEnabled();
	}

	public final void cancelAllNotifications(int flag) {
		if (flag == CANCEL_ALL) {
			Log.d("NotificationManager", "Canceling all notifications.");
			m_alarmScheduler.unscheduleAllAlarms();
		} else if (flag == CANCEL_ALL_REPEAT) {
			// Repeating alarms are found through the backup, whose ids are strings that are parsed
			// back to ints before unscheduling; one-shot alarms stay scheduled.
			List<String> alarms = NotificationBackupManager
					.getAlarmIdsInBackup(_activityContext);
			for (String alarm : alarms) {
				NotificationData data = NotificationBackupManager
						.getNotificationFromBackup(_activityContext, alarm);
				if (!data.isRepeating())
					continue;
				int alarmId = Integer.parseInt(alarm);
				cancelNotification(alarmId);
			}
		}
		// flag : CANCEL_ALL_EXCEPT_FIRST not supported
		else {
			Log.d("NotificationManager",
					"Cancel notification flag not supported: " + flag);
		}
	}

	public final void cancelNotification(int alarmId) {
		Log.d("NotificationManager", "Canceling notification with id: "
				+ alarmId);
		m_alarmScheduler.unscheduleAlarm(alarmId);
	}

	public final void scheduleNotification(String subTitle, String ticker,
			int alarmId, boolean soundEnabled, String soundFileName,
			long timeBeforeFiringInSec, long repeatIntervalInSec) {
		NotificationData notification = new NotificationData();

		notification.setTitle(_activityContext.getString(m_labelID));
		notification.setSubTitle(subTitle);
		notification.setTicker(ticker);
		notification.setAlarmId(alarmId);
		// The relative delay becomes an absolute wall-clock time; for example, 60 s requested at
		// 1,000,000 ms gives a fire time of 1,060,000 ms.
		notification.setFireTime(timeBeforeFiringInSec * 1000
				+ System.currentTimeMillis());
		// The interval is stored in milliseconds, so an input of 0 stays 0.
		notification.setRepeatInterval(repeatIntervalInSec * 1000);
		notification.setSoundEnabled(soundEnabled);
		notification.setSoundfileName(soundFileName);

		m_alarmScheduler.scheduleNotification(notification);
	}

	public final void setSoundEnabled(boolean enabled) {
		NotificationSettings.setSoundEnabled(_activityContext, enabled);
	}

	public final void setVibrationEnabled(boolean enabled) {
		NotificationSettings.setVibrationEnabled(_activityContext, enabled);
	}

	public final void setNotificationEnabled(boolean enabled) {
		NotificationSettings.setNoficationEnabled(_activityContext, enabled);
	}
}
