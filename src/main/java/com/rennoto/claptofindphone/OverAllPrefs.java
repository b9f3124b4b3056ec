/*
 * Holds the preference keys and defaults for volume, flashlight, vibration, sound and ringtone
 * that Activity3 reads when the alarm starts.
 */
package com.rennoto.claptofindphone;

public class OverAllPrefs {

	public static String VOLUME = "bt";
	public static String FLASHLIGHT = "ces";
	public static boolean FLASHLIGHT_DEF = true;
	public static String VIBRATE = "br";
	public static boolean VIBRATE_DEF = true;
	public static String SOUND = "nyd";
	public static boolean SOUND_DEF = true;
	public static String RINGTONE = "vfd";
	public static int RINGTONE_DEF = 0;
	
}
