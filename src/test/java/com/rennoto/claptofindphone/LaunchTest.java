/*
 * Tests the launcher AnimActivity. It shows a progress view at once, starts nothing within the
 * first second, and by three seconds has started SplashActivity and finished itself.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rennoto.claptofindphone.splash_exit.activities.AnimActivity;
import com.rennoto.claptofindphone.splash_exit.activities.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsProgressThenOpensSplash() {
        AnimActivity activity = Robolectric.buildActivity(AnimActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // The clock is advanced in two steps to bracket the switch: nothing at 1 s, SplashActivity
        // by 3 s, so the delay falls between them.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
