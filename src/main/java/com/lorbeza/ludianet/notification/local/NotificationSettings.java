/*
 * Persists three user switches, for notifications, sound and vibration, as booleans in a private
 * SharedPreferences file. Each public setter and getter maps to one option id through setOption
 * and getOption. AlarmReceiver reads these switches when it shows a notification.
 */
package com.lorbeza.ludianet.notification.local;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSettings 
{
	private static final int OPTION_NOTIF_ENABLED = 0;
	private static final int OPTION_SOUND_ENABLED = 1;
	private static final int OPTION_VIBRATION_ENABLED = 2;
	private static final String SETTINGS_FILE = "NOTIF_SETTINGS";
	
	public static final void setNoficationEnabled(Context context, boolean enabled)
	{
		setOption(context, OPTION_NOTIF_ENABLED, enabled);
	}
	
	public static final void setSoundEnabled(Context context, boolean enabled)
	{		
		setOption(context, OPTION_SOUND_ENABLED, enabled);
	}
	
	public static final void setVibrationEnabled(Context context, boolean enabled)
	{
		setOption(context, OPTION_VIBRATION_ENABLED, enabled);
	}
	
	public static final boolean isNotificationEnabled(Context context)
	{
		return getOption(context, OPTION_NOTIF_ENABLED);
	}
	
	public static final boolean isSoundEnabled(Context context)
	{
		return getOption(context, OPTION_SOUND_ENABLED);
	}
	
	public static final boolean isVibrationEnabled(Context context)
	{
		return getOption(context, OPTION_VIBRATION_ENABLED);
	}
	
	private static final void setOption(Context context, int optionId, boolean value)
	{
		SharedPreferences settings = getSharedPreferences(context);

		SharedPreferences.Editor editor = settings.edit();
		// The key is the option id as a string; for example, the sound switch is stored under "1".
		editor.putBoolean(Integer.toString(optionId), value);

		// commit writes the change to storage before returning.
		editor.commit();
	}
	
	private static final boolean getOption(Context context, int optionId)
	{
		SharedPreferences settings = getSharedPreferences(context);
		// An option that was never set reads as true, so all three switches start out enabled.
		return settings.getBoolean(Integer.toString(optionId), true);
	}
	
	private static final SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
	}	
}
