/*
 * Mutable holder for one notification, filled through setters (for example, from the backup) and
 * read by AlarmScheduler to build the alarm's extras and the backup JSON. The repeat interval
 * drives both isRepeating and updateFireTimeToNextRepeat.
 */
package com.lorbeza.ludianet.notification.local;

/**
 * One scheduled notification. Times are in milliseconds: the fire time since the epoch, and the
 * repeat interval, where 0 means no repeat.
 */
public class NotificationData {
	private String m_ticker;
	private String m_title;
	private String m_subTitle;
	/**
	 * Also used as the PendingIntent request code and as the backup key.
	 */
	private int m_alarmId;
	private long m_fireTime;
	private long m_repeatInterval;
	private boolean m_soundEnabled;
	private String m_soundfileName;

	/**
	 * Only a positive interval repeats; 0 or a negative value makes AlarmScheduler set a one-shot
	 * alarm.
	 */
	public final boolean isRepeating() {
		return m_repeatInterval > 0;
	}

	/**
	 * Moves the fire time forward by one interval: 1,000,000 plus 3,600,000 gives 4,600,000. An
	 * interval of 0 leaves it unchanged.
	 */
	public final void updateFireTimeToNextRepeat() {
		m_fireTime += m_repeatInterval;
	}

	public final String getTicker() {
		return m_ticker;
	}

	public final void setTicker(String ticker) {
		m_ticker = ticker;
	}

	public final String getTitle() {
		return m_title;
	}

	public final void setTitle(String title) {
		m_title = title;
	}

	public final String getSubTitle() {
		return m_subTitle;
	}

	public final void setSubTitle(String subTitle) {
		m_subTitle = subTitle;
	}

	public final int getAlarmId() {
		return m_alarmId;
	}

	public final void setAlarmId(int alarmId) {
		m_alarmId = alarmId;
	}

	public final long getFireTime() {
		return m_fireTime;
	}

	public final void setFireTime(long fireTime) {
		m_fireTime = fireTime;
	}

	public final long getRepeatInterval() {
		return m_repeatInterval;
	}

	public final void setRepeatInterval(long repeatInterval) {
		m_repeatInterval = repeatInterval;
	}

	public final boolean isSoundEnabled() {
		return m_soundEnabled;
	}

	public final void setSoundEnabled(boolean soundEnabled) {
		m_soundEnabled = soundEnabled;
	}

	public final String getSoundfileName() {
		return m_soundfileName;
	}

	public final void setSoundfileName(String soundfileName) {
		m_soundfileName = soundfileName;
	}
}
