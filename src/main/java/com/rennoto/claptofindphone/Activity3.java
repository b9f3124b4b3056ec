/*
 * Runs the alarm screen that WhistleService opens after a clap. On each resume it wakes the
 * display over the lock screen and starts vibration, a looping ringtone at the stored volume and
 * the camera torch, each only if its stored flag allows it. It also starts a thread that flashes
 * the background black and white. The player, vibrator and camera live in static fields and are
 * created only while null, so repeated resumes do not stack them, and deactivateAlarm releases all
 * three. Tapping the background, pressing back, destruction or a pause lasting 4 seconds ends the
 * alarm.
 */
package com.rennoto.claptofindphone;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Activity3 extends Activity
{

	private static RelativeLayout background;
	private static boolean backcolor = false;
	private static boolean working = false;
	/**
	 * The newest flashing thread; an older one ends when it is replaced, even if a quick resume
	 * set working again before it saw the pause.
	 */
	private static Thread flasher;
	private static SharedPreferences prefs;

	private Window wind;
	private static MediaPlayer mediaPlayer;
	private static Vibrator vibrator;

	private static Camera camera;
	/**
	 * Set in onPause and cleared at the end of onResume, so the delayed check only fires the stop
	 * when no resume came within 4 seconds.
	 */
	private boolean pausedMoreThan4sec = false;
	/**
	 * Parallel lists filled by getNotifications; a stored ringtone index picks its entry from
	 * ringtonesUri.
	 */
	private List<String> ringtonesNames = new ArrayList<String>();
	private List<Uri> ringtonesUri = new ArrayList<Uri>();


	@Override
	protected void onDestroy()
	{
		deactivateAlarm();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		deactivateAlarm();
		Intent intent = new Intent(getApplicationContext(),FirstView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	private void deactivateAlarm()
	{
		// Each resource is released in its own try, so a null field (its NPE is swallowed) does
		// not keep the others from being released.
		try
		{
			vibrator.cancel();
			vibrator = null;
		}
		catch (Exception e)
		{
		}
		try
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		catch (Exception e)
		{
		}
		try
		{
			// The camera is touched only when the device reports a flash, the same condition under
			// which turnOnFlashLight opens it.
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
			{
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Turns on the camera flash in torch mode.
	 */
	private void turnOnFlashLight()
	{
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			// A camera already opened by an earlier resume is left as it is.
			if (camera == null)
			{
				try
				{
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
					{
						camera = Camera.open();
						Camera.Parameters p = camera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						camera.setParameters(p);
						camera.startPreview();
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Appends each ringtone's title and a URI made of the cursor's URI column, a slash and the row
	 * id, keeping both lists in the same order.
	 */
	public void getNotifications()
	{
		RingtoneManager manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = manager.getCursor();
		while (cursor.moveToNext())
		{
			String activity = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			ringtonesUri.add(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/"
					+ cursor.getString(RingtoneManager.ID_COLUMN_INDEX)));
			ringtonesNames.add(activity);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		setContentView(R.layout.activity3);
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		background = findViewById(R.id.q);
		
		// Any tap on the background stops the alarm, returns to FirstView and finishes this
		// screen.
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deactivateAlarm();
				Intent intent = new Intent(getApplicationContext(), FirstView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Stops the alarm if the activity is still paused after 4 seconds.
	 */
	@Override
	protected void onPause()
	{
		// Clearing working makes the flashing thread leave its loop on its next check.
		working = false;
		pausedMoreThan4sec = true;
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{

			public void run()
			{
				if (pausedMoreThan4sec)
				{
					deactivateAlarm();
				}
			}
		}, 4000);
		
		super.onPause();
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		
		try {
			wind = this.getWindow();
			// These flags let the alarm show over the lock screen and switch the display on.
			wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} catch (Exception e) {
		}
		
		try
		{
			working = true;
			if (prefs.getBoolean(OverAllPrefs.VIBRATE, OverAllPrefs.VIBRATE_DEF))
			{
				if (vibrator == null)
				{
					vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Wait 0 ms, vibrate 500 ms, pause 500 ms; repeat index 0 loops the whole
					// pattern.
					long[] pattern =
					{ 0, 500, 500 };
					vibrator.vibrate(pattern, 0); // so continuously vibrate
				}
			}
			// The ringtone list is filled here, before the sound step below indexes into it.
			getNotifications();
		}
		catch (Exception e)
		{
		}

		try
		{
			if (prefs.getBoolean(OverAllPrefs.SOUND, OverAllPrefs.SOUND_DEF))
			{
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						prefs.getInt(OverAllPrefs.VOLUME, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
				int rington = prefs.getInt(OverAllPrefs.RINGTONE, -1);
				// A stored index of -1, also the default, selects the system default ringtone; an
				// index outside the list throws, and the catch leaves the alarm silent.
				Uri alarmSound = rington == -1 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : ringtonesUri
						.get(rington);
				if (mediaPlayer == null)
				{
					mediaPlayer = MediaPlayer.create(this.getApplicationContext(), alarmSound);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				}
			}
		}
		catch (Exception e)
		{
		}

		try
		{
			if (prefs.getBoolean(OverAllPrefs.FLASHLIGHT, OverAllPrefs.FLASHLIGHT_DEF))
			{
				turnOnFlashLight();
			}

			// Each pass sleeps 100 ms and posts a colour swap to the UI thread, so a full
			// black-white cycle takes about 200 ms.
			Thread t = new Thread()
			{

				public void run()
				{
					while (working && flasher == this)
					{
						try
						{
							Thread.sleep(100);
							runOnUiThread(new Runnable()
							{

								public void run()
								{
									if (backcolor)
									{
										background.setBackgroundColor(Color.BLACK);
									}
									else
									{
										background.setBackgroundColor(Color.WHITE);
									}
									backcolor = !backcolor;
								}
							});
						}
						catch (Exception e)
						{
							break;
						}
					}
				}
			};
			flasher = t;
			t.start();
		}
		catch (Exception e)
		{
		}
		
		try {
			// Clears the running flag and sends the service its stop action, so clap listening
			// ends while the alarm is showing.
			prefs.edit().putBoolean("running", false).commit();
			Intent intent = new Intent(getApplicationContext(), WhistleService.class);
			intent.putExtra("action", "stop");
			startService(intent);
			stopService(intent);
		} catch (Exception e) {
		}
		
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(5);
		} catch (Exception e) {
		}
		

		// Cleared last, so a 4-second check still pending from the last pause finds the resume and
		// leaves the alarm on.
		pausedMoreThan4sec = false;
	}
}
