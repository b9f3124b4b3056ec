/*
 * Tests the main screen FirstView. The run control toggles the "running" preference, sends "start"
 * or "stop" to WhistleService and swaps its image. The settings, share, info and back controls
 * each open the expected screen or finish this one. It also checks the native ad placeholder and
 * the interstitial. Started activities and services are read off the application shadow, where
 * each read removes one intent, so each check must follow the action it is checking.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.rennoto.claptofindphone.splash_exit.activities.SplashActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    /**
     * The run control's state is read from the drawable resource it was set from: buttonsmoke when
     * off and buttonoff when on.
     */
    private static int imageOf(FirstView activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.runApp)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Removes one started intent, so calling it again returns the next one, or fails with a
     * NullPointerException when none is left.
     */
    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void runAppSwitchesDetectionOnAndOff() {
        ActivityController<FirstView> controller = Robolectric.buildActivity(FirstView.class).setup();
        FirstView activity = controller.get();
        assertEquals(R.drawable.buttonsmoke, imageOf(activity));

        // The first tap turns detection on: the flag is stored, WhistleService gets action
        // "start", a toast gives the instruction, and the image switches.
        activity.findViewById(R.id.runApp).performClick();
        assertTrue(prefs.getBoolean("running", false));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WhistleService.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getStringExtra("action"));
        assertEquals("CLAP HANDS TO TURN ON THE ALARM", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.buttonoff, imageOf(activity));

        // The second tap reverses the first: the flag clears, "stop" is sent, the service is
        // stopped, and the image goes back.
        activity.findViewById(R.id.runApp).performClick();
        assertFalse(prefs.getBoolean("running", true));
        assertEquals("stop", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertEquals(WhistleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.buttonsmoke, imageOf(activity));

        // The flag is changed behind the screen's back, and pause then resume is enough for the
        // image to follow the stored value.
        prefs.edit().putBoolean("running", true).commit();
        controller.pause().resume();
        assertEquals(R.drawable.buttonoff, imageOf(activity));
    }

    @Test
    public void controlsOpenSettingsInfoShareAndGoBack() {
        FirstView activity = Robolectric.buildActivity(FirstView.class).setup().get();
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingsView.class.getName(), nextStartedActivity());

        activity.findViewById(R.id.share).performClick();
        // Share wraps its intent in a chooser; the store link and app title ride inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.rennoto.claptofindphone",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Clap To Find Phone", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without the "isback" extra, back simply finishes.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // With "isback" true, back opens SplashActivity instead and this screen stays open.
        FirstView fromNotification = Robolectric.buildActivity(FirstView.class,
                new Intent(app, FirstView.class).putExtra("isback", true)).setup().get();
        fromNotification.findViewById(R.id.back).performClick();
        assertEquals(SplashActivity.class.getName(), nextStartedActivity());
        assertFalse(fromNotification.isFinishing());
    }

    @Test
    public void infoScreenTellsHowToUseTheAppAndCloses() {
        FirstView activity = Robolectric.buildActivity(FirstView.class).setup().get();
        activity.findViewById(R.id.info).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        String text = Host.textOf(info.getWindow().getDecorView());
        // The full screen text is the failure message, so a failed check shows what the info
        // screen did say.
        assertTrue(text, text.contains("clap your hands") && text.contains("sensitive"));
        info.findViewById(R.id.back).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void nativeAdFillsThePlaceholderAndInterstitialReloadsAfterShowing() throws Exception {
        FirstView activity = Robolectric.buildActivity(FirstView.class).setup().get();
        // The ad loads in callbacks posted to the main looper, which must run before the
        // placeholder is filled.
        shadowOf(activity.getMainLooper()).idle();
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Test ad", ((TextView) placeholder.findViewById(R.id.contentad_headline)).getText().toString());
        // The logo is left in the layout but hidden.
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.contentad_logo).getVisibility());

        Field field = FirstView.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(activity);
        assertTrue(interstitial.isAdLoaded());
        // Opening settings shows the interstitial, and it is loaded again by the time the click
        // returns.
        activity.findViewById(R.id.settings).performClick();
        assertTrue(interstitial.isAdLoaded());
    }
}
