package com.lorbeza.ludianet.notification.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets one AlarmManager alarm per notification, whose broadcast carries the notification to
 * AlarmReceiver, and keeps the backup in step with the alarms.
 */
public class AlarmScheduler {
	private final Activity m_activity;
	private final AlarmManager m_alarmManager;

	public AlarmScheduler(Activity activity) {
		m_activity = activity;
		m_alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}

	public final void scheduleNotification(NotificationData notification) {
		Intent intent = new Intent(m_activity, AlarmReceiver.class);
		intent.putExtra(AlarmReceiver.ALARM_ID, notification.getAlarmId());
		intent.putExtra(AlarmReceiver.TICKER_TEXT, notification.getTicker());
		intent.putExtra(AlarmReceiver.TITLE, notification.getTitle());
		intent.putExtra(AlarmReceiver.SUBTITLE, notification.getSubTitle());
		intent.putExtra(AlarmReceiver.SOUND_ENABLED, notification.isSoundEnabled());
		intent.putExtra(AlarmReceiver.SOUND_NAME, notification.getSoundfileName());
		intent.putExtra(AlarmReceiver.REPEAT_INTERVAL, notification.getRepeatInterval());
		intent.putExtra(AlarmReceiver.FIRE_TIME, notification.getFireTime());

		// The request code is the alarm id, so each alarm has its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity,
				notification.getAlarmId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// AlarmReceiver sets no new alarm, so a repeating notification repeats here.
		if (notification.isRepeating())
			m_alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notification.getFireTime(),
					notification.getRepeatInterval(), pendingIntent);
		else
			m_alarmManager.set(AlarmManager.RTC_WAKEUP, notification.getFireTime(), pendingIntent);

		NotificationBackupManager.persistNotification(m_activity, notification);
	}

	public final void unscheduleAlarm(int alarmId) {
		// Extras are not compared, so this finds the alarm's PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity, alarmId,
				new Intent(m_activity, AlarmReceiver.class), 0);
		m_alarmManager.cancel(pendingIntent);
		NotificationBackupManager.unpersistNotification(m_activity, alarmId);
	}

	public final void unscheduleAllAlarms() {
		for (String alarmId : NotificationBackupManager.getAlarmIdsInBackup(m_activity))
			unscheduleAlarm(Integer.parseInt(alarmId));
	}
}
