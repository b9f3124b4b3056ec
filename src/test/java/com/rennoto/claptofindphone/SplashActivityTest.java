/*
 * Checks the splash and exit screens, which list apps from the app-list service, against an
 * AppListServer on loopback whose base URL is put in Utils.strURL. Before each test the server is
 * started and the static Utils lists are emptied, since statics outlive an activity. After each
 * test the server is stopped. The lists fill after setup() returns, so the tests poll with
 * Host.waitUntil before reading views. Fetched JSON is kept in PreferencesUtils under
 * "splash1_json" and "exit_json", and when offline the screens show that kept copy.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.rennoto.claptofindphone.splash_exit.activities.BackActivity;
import com.rennoto.claptofindphone.splash_exit.activities.SplashActivity;
import com.rennoto.claptofindphone.splash_exit.parser.PreferencesUtils;
import com.rennoto.claptofindphone.splash_exit.parser.Utils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appservice.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One app with a market link and no icon, saved as the kept JSON. The last test turns its
     * scheme to "nowhere:" so that no activity can open it.
     */
    static final String STORED = "{\"data\":[{\"application_name\":\"Stored App\","
            + "\"application_link\":\"market://details?id=stored.app\",\"icon_link\":\"\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppListServer service;

    @Before
    public void setUp() throws Exception {
        // Port 0 in start() picks a free port, so each test gets its own server.
        service = AppListServer.start();
        Utils.strURL = service.url();
        Utils.splashAppLists = new ArrayList<>();
        Utils.exitAppLists = new ArrayList<>();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    static void goOffline(Application app) {
        // A null active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineShowsTheServiceListAndStartOpensFirstView() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the last name, "Compass", ensures all three apps are in before the whole
        // text is compared.
        Host.waitUntil(() -> Host.textOf(activity.findViewById(R.id.rvAppList)).contains("Compass"));
        assertEquals("Flashlight\nVoice Recorder\nCompass\n", Host.textOf(activity.findViewById(R.id.rvAppList)));
        assertEquals(3, Utils.splashAppLists.size());
        // The fetched list is also kept for offline use.
        assertTrue(PreferencesUtils.getInstance(app).getPrefString("splash1_json").contains("Voice Recorder"));

        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(FirstView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheStoredListAgainOnAConnectivityChange() throws Exception {
        goOffline(app);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline with nothing kept, the list stays empty.
        assertEquals("", Host.textOf(activity.findViewById(R.id.rvAppList)));

        // The kept list is written after the screen is built, so only the connectivity broadcast
        // can make the screen reload and show it.
        PreferencesUtils.getInstance(app).setPrefString("splash1_json", STORED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitUntil(() -> !Host.textOf(activity.findViewById(R.id.rvAppList)).isEmpty());
        assertEquals("Stored App\n", Host.textOf(activity.findViewById(R.id.rvAppList)));
    }

    @Test
    public void aCardOpensItsAppOrToastsWhenNothingCan() throws Exception {
        // Registers one activity for VIEW intents with the market scheme. With
        // checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("store", "store.Details"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("store", "store.Details"), filter);
        shadowOf(app).checkActivities(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView list = splash.findViewById(R.id.rvAppList);
        Host.waitUntil(() -> list.getChildCount() == 3);
        // The second card opens its own market link in a VIEW intent.
        list.getChildAt(1).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.recorder"), view.getData());

        // Offline, the exit screen shows the kept list, whose one link now has a scheme that no
        // activity handles, so clicking it must end in a toast.
        PreferencesUtils.getInstance(app).setPrefString("exit_json", STORED.replace("market:", "nowhere:"));
        goOffline(app);
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvAppList);
        Host.waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
