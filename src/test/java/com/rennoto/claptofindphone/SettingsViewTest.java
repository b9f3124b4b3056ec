/*
 * Builds the settings screen fresh in each test and checks that every control starts from its
 * stored value and writes each change at once to the preferences file named after the package.
 * Ringtones and the camera-flash feature are registered before setup(), so the screen sees them
 * when it is built. Each preference is read back with a default opposite to the expected value, so
 * only a saved value can pass.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.rennoto.claptofindphone", 0);

    @Test
    public void controlsShowAndSaveEachSetting() {
        // The spinner below lists these three names in this order, so position 1 is "Chime".
        Host.addRingtones("Beep", "Chime", "Ring");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SettingsView activity = Robolectric.buildActivity(SettingsView.class).setup().get();

        CheckBox sound = activity.findViewById(R.id.q);
        // With no saved preference, sound starts ticked.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(prefs.getBoolean(OverAllPrefs.SOUND, true));
        // Unticking sound hides these four views, and ticking it again shows them. Only the
        // ringtone spinner is checked for that below.
        for (int id : new int[] {R.id.w, R.id.a, R.id.z, R.id.g}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        sound.performClick();
        assertTrue(prefs.getBoolean(OverAllPrefs.SOUND, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.z).getVisibility());

        ((CheckBox) activity.findViewById(R.id.f)).performClick();
        assertFalse(prefs.getBoolean(OverAllPrefs.VIBRATE, true));
        ((CheckBox) activity.findViewById(R.id.radioButton3)).performClick();
        assertFalse(prefs.getBoolean(OverAllPrefs.FLASHLIGHT, true));

        SeekBar volume = activity.findViewById(R.id.g);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The volume bar spans the music stream's range and starts at its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(volume.getMax(), volume.getProgress());
        // The raw progress is saved as the volume, with no scaling.
        volume.setProgress(2);
        assertEquals(2, prefs.getInt(OverAllPrefs.VOLUME, -1));

        Spinner ringtone = activity.findViewById(R.id.z);
        assertEquals(3, ringtone.getCount());
        assertEquals("Chime", ringtone.getItemAtPosition(1));
        ringtone.setSelection(2);
        // The spinner reports a new selection through a posted callback, so the main looper must
        // be idled before the index is saved.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, prefs.getInt(OverAllPrefs.RINGTONE, -1));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sensitivityBarSavesClapsAndNamesTheLevel() {
        SettingsView activity = Robolectric.buildActivity(SettingsView.class).setup().get();
        SeekBar claps = activity.findViewById(R.id.ff);
        TextView info = activity.findViewById(R.id.rr);
        // Progress p saves p + 1 claps. Progress 2 gives 3 claps (Low), 1 gives 2 (Medium), and
        // the starting 0 reads High, so more claps means lower sensitivity.
        assertEquals(0, claps.getProgress());
        assertEquals("Sensitivity: High", info.getText().toString());
        claps.setProgress(2);
        assertEquals(3, prefs.getInt("claps", 0));
        assertEquals("Sensitivity: Low", info.getText().toString());
        claps.setProgress(1);
        assertEquals(2, prefs.getInt("claps", 0));
        assertEquals("Sensitivity: Medium", info.getText().toString());
    }

    @Test
    public void flashlightIsHiddenWithoutACameraFlash() {
        SettingsView activity = Robolectric.buildActivity(SettingsView.class).setup().get();
        // Without the flash feature registered, the flashlight box is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.radioButton3).getVisibility());
    }
}
