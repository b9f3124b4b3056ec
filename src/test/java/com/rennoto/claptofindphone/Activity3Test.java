/*
 * Tests the alarm screen Activity3 under Robolectric. Before each test, setUp marks detection as
 * running, stores a volume of 3, lets the media player shadow accept any data source and reports a
 * camera flash as present. Each test builds the activity with the full setup lifecycle and reads
 * its static mediaPlayer and camera fields by reflection. The tests then check the vibration, the
 * looping ringtone, the torch and the flashing background, and the three ways back to FirstView: a
 * tap, the back key and a long pause.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Activity3Test {
    /**
     * The same file PreferencesUtils opens, named after the package; mode 0 is MODE_PRIVATE, so
     * the test and the app share every key.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    @Before
    public void setUp() {
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so every source gets an
        // empty description and the ringtone can be set and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Activity3 is expected to clear "running", and the alarm test reads the 3 back as the
        // music stream volume.
        prefs.edit().putBoolean("running", true).putInt(OverAllPrefs.VOLUME, 3).commit();
    }

    /**
     * get(null) reads a static field, so this fails with an exception if the named field is an
     * instance field.
     */
    private static Object field(String name) throws Exception {
        Field field = Activity3.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void alarmRingsVibratesLightsAndFlashesUntilTapped() throws Exception {
        ActivityController<Activity3> controller = Robolectric.buildActivity(Activity3.class).setup();
        Activity3 activity = controller.get();

        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A pattern of no delay, then 500 ms on and 500 ms off.
        assertArrayEquals(new long[] {0, 500, 500}, shadowOf(vibrator).getPattern());
        MediaPlayer player = (MediaPlayer) field("mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                shadowOf(player).getDataSource());
        assertEquals(3, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        Camera camera = (Camera) field("camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Opening the alarm ends detection: the flag drops, WhistleService is sent an intent with
        // action "stop", and then it is stopped.
        assertFalse(prefs.getBoolean("running", true));
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("stop", stop.getStringExtra("action"));
        assertEquals(WhistleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The flashing starts after setup, so sampling waits until the view has a background at
        // all.
        Host.waitUntil(() -> activity.findViewById(R.id.q).getBackground() != null);
        Set<Integer> colors = new HashSet<>();
        // Twenty samples 60 ms apart cover about 1.2 s; the set must hold exactly black and white,
        // so both colours must appear and nothing else.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(60);
            shadowOf(activity.getMainLooper()).idle();
            colors.add(((ColorDrawable) activity.findViewById(R.id.q).getBackground()).getColor());
        }
        assertEquals(new HashSet<>(Arrays.asList(Color.BLACK, Color.WHITE)), colors);

        // A tap undoes everything: vibration and sound stop, the camera field is cleared,
        // FirstView opens and the alarm screen finishes.
        activity.findViewById(R.id.q).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(player.isPlaying());
        assertNull(field("camera"));
        assertEquals(FirstView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void savedSettingsChooseTheRingtoneAndLeaveOutVibrationAndTorch() throws Exception {
        // The two titles get ids 1 and 2, so the stored ringtone index 1 picks "Chime", whose URI
        // ends in media/2, as asserted below.
        Host.addRingtones("Beep", "Chime");
        prefs.edit().putInt(OverAllPrefs.RINGTONE, 1).putBoolean(OverAllPrefs.VIBRATE, false)
                .putBoolean(OverAllPrefs.FLASHLIGHT, false).commit();
        ActivityController<Activity3> controller = Robolectric.buildActivity(Activity3.class).setup();

        MediaPlayer player = (MediaPlayer) field("mediaPlayer");
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/2")),
                shadowOf(player).getDataSource());
        // With VIBRATE and FLASHLIGHT false, no vibration starts and the camera field stays null.
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertNull(field("camera"));
        // The back key acts like the tap: the player stops and FirstView opens.
        controller.get().onBackPressed();
        assertFalse(player.isPlaying());
        assertEquals(FirstView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void pausedOverFourSecondsStopsTheAlarm() throws Exception {
        ActivityController<Activity3> controller = Robolectric.buildActivity(Activity3.class).setup();
        MediaPlayer player = (MediaPlayer) field("mediaPlayer");
        // Pausing starts the countdown; at 3.9 s the ringtone still plays and at 4.0 s it has
        // stopped, which places the cut-off in that last 100 ms.
        controller.pause();
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        controller.stop().destroy();
    }
}
