/*
 * Tests LocalNotificationManager against Robolectric's shadow AlarmManager and NotificationManager
 * and against the backup file. setUp schedules alarms 5 and 6, which every test starts from. fire
 * sends an alarm's own PendingIntent and idles the main looper so that the receiver runs and
 * posts. assertScheduled compares the set alarms with the backup keys, so any change to scheduling
 * must keep the two in step.
 */
package com.lorbeza.ludianet.notification.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorbeza.ludianet.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
	private GameActivity m_activity;
	private LocalNotificationManager m_manager;
	private ShadowAlarmManager m_alarms;
	private ShadowNotificationManager m_notifications;
	/**
	 * m_before and m_after bracket the scheduling calls, so trigger times can be bounded without
	 * knowing the exact clock.
	 */
	private long m_before;
	private long m_after;

	@Before
	public void setUp() {
		m_activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		m_manager = new LocalNotificationManager(m_activity);
		m_alarms = shadowOf((AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE));
		m_notifications = shadowOf(
				(NotificationManager) m_activity.getSystemService(Context.NOTIFICATION_SERVICE));
		m_before = System.currentTimeMillis();
		// A one-shot alarm with sound, and an hourly one without.
		m_manager.scheduleNotification("Come back!", "ticker", 5, true, "default", 60, 0);
		// Alarm 6: sound off, fires after 120 seconds, repeats every 3600 seconds.
		m_manager.scheduleNotification("Daily gift", "ticker", 6, false, "default", 120, 3600);
		m_after = System.currentTimeMillis();
	}

	/**
	 * Matches on the request code, which AlarmScheduler sets to the alarm id; returns null when no
	 * alarm has that id.
	 */
	private ScheduledAlarm alarm(int alarmId) {
		for (ScheduledAlarm alarm : m_alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getRequestCode() == alarmId)
				return alarm;
		return null;
	}

	// Sends the alarm's own broadcast, as AlarmManager does, and returns what is posted.
	private Notification fire(int alarmId) throws Exception {
		alarm(alarmId).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Every notification shares one id, so this returns the latest posted one, or null if
		// nothing was posted.
		return m_notifications.getNotification(LocalNotificationManager.NOTIFICATION_ID);
	}

	private void assertScheduled(String... alarmIds) {
		// Sets, because neither the alarm order nor the preference key order is defined.
		Set<String> expected = new HashSet<String>(Arrays.asList(alarmIds));
		Set<String> alarms = new HashSet<String>();
		for (ScheduledAlarm alarm : m_alarms.getScheduledAlarms())
			alarms.add(Integer.toString(shadowOf(alarm.operation).getRequestCode()));
		assertEquals(expected, alarms);
		// The backup must hold exactly the ids that have alarms.
		assertEquals(expected,
				new HashSet<String>(NotificationBackupManager.getAlarmIdsInBackup(m_activity)));
	}

	private void assertFiresAfterSeconds(long seconds, ScheduledAlarm alarm) {
		// With m_before at 1,000,000 and 60 seconds, the trigger must be at least 1,060,000 and at
		// most m_after plus 60,000.
		assertTrue(alarm.getTriggerAtMs() >= m_before + seconds * 1000);
		assertTrue(alarm.getTriggerAtMs() <= m_after + seconds * 1000);
	}

	@Test
	public void scheduleSetsAlarmsAndBacksThemUp() {
		assertScheduled("5", "6");
		assertEquals(AlarmManager.RTC_WAKEUP, alarm(5).getType());
		assertFiresAfterSeconds(60, alarm(5));
		assertEquals(0, alarm(5).getIntervalMs());
		assertFiresAfterSeconds(120, alarm(6));
		// A repeat of 3600 seconds becomes 3,600,000 ms.
		assertEquals(3600000, alarm(6).getIntervalMs());
	}

	@Test
	public void firedAlarmPostsNotificationAndUpdatesBackup() throws Exception {
		Notification notification = fire(5);
		// The title is always "Ludianet"; the message goes into both the text and the big text.
		assertEquals("Ludianet", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Come back!",
				notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(m_activity.getResources().getIdentifier("ic_notif_bar_default", "drawable",
				m_activity.getPackageName()), notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon());
		assertEquals(GameActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Firing one-shot alarm 5 removes its entry; repeating alarm 6 stays.
		assertEquals(Arrays.asList("6"), NotificationBackupManager.getAlarmIdsInBackup(m_activity));

		fire(6);
		// Firing a repeating alarm moves its backed-up fire time on by one interval, as
		// updateFireTimeToNextRepeat does.
		assertEquals(alarm(6).getTriggerAtMs() + 3600000,
				NotificationBackupManager.getNotificationFromBackup(m_activity, "6").getFireTime());
	}

	@Test
	public void disabledNotificationsPostNothingButBackupIsUpdated() throws Exception {
		m_manager.setNotificationEnabled(false);
		// With notifications off nothing is posted, yet the one-shot entry is still removed from
		// the backup.
		assertNull(fire(5));
		assertEquals(Arrays.asList("6"), NotificationBackupManager.getAlarmIdsInBackup(m_activity));
	}

	@Test
	public void soundAndVibrationFollowSettingsAndAlarm() throws Exception {
		int lights = Notification.DEFAULT_LIGHTS;
		// Lights are always on. Alarm 5 has sound, so it also gets the default sound; alarm 6 gets
		// vibration only.
		assertEquals(lights | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, fire(5).defaults);
		assertEquals(lights | Notification.DEFAULT_VIBRATE, fire(6).defaults);

		m_manager.setSoundEnabled(false);
		m_manager.setVibrationEnabled(false);
		m_manager.scheduleNotification("Chime", "ticker", 7, true, "chime", 30, 0);
		Notification notification = fire(7);
		// With sound and vibration off in the settings, only lights remain and no sound is set,
		// even though alarm 7 names "chime".
		assertEquals(lights, notification.defaults);
		assertNull(notification.sound);

		m_manager.setSoundEnabled(true);
		int chime = m_activity.getResources().getIdentifier("chime", "raw", m_activity.getPackageName());
		assertEquals("android.resource://com.lorbeza.ludianet/" + chime, fire(7).sound.toString());
	}

	@Test
	public void cancelRemovesOnlyTheChosenAlarms() {
		m_manager.scheduleNotification("Later", "ticker", 7, false, "default", 180, 0);
		// With 5 and 7 one-shot and 6 repeating, argument 1 cancels none, 2 cancels only 6, and 0
		// cancels all that remain.
		m_manager.cancelAllNotifications(1);
		assertScheduled("5", "6", "7");
		m_manager.cancelAllNotifications(2);
		assertScheduled("5", "7");
		m_manager.cancelNotification(5);
		assertScheduled("7");
		m_manager.cancelAllNotifications(0);
		assertScheduled();
	}

	@Test
	public void areNotificationsEnabledFollowsTheSystem() {
		// Follows the system's notifications-enabled flag.
		assertTrue(m_manager.areNotificationsEnabled());
		m_notifications.setNotificationsEnabled(false);
		assertFalse(m_manager.areNotificationsEnabled());
	}
}
