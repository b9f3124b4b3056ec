/*
 * Tests the exit screen BackActivity. Online, it fills its grid from the service, ignores the back
 * key, and closes on Yes without opening anything. Offline, it shows the list stored under
 * "exit_json", and No returns to SplashActivity. A stored item missing "icon_link" leaves both the
 * exit grid and the splash list empty. The offline helpers and stored JSON come from
 * SplashActivityTest.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;

import com.rennoto.claptofindphone.splash_exit.activities.BackActivity;
import com.rennoto.claptofindphone.splash_exit.activities.SplashActivity;
import com.rennoto.claptofindphone.splash_exit.parser.PreferencesUtils;
import com.rennoto.claptofindphone.splash_exit.parser.Utils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appservice.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlineShowsTheServiceListAndYesLeaves() throws Exception {
        AppListServer service = AppListServer.start();
        Utils.strURL = service.url();
        // An empty held list means only the service's answer can fill the grid.
        Utils.exitAppLists = new ArrayList<>();
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gvAppList);
        // The grid gets its three children only once the background request has answered and the
        // main looper has run.
        Host.waitUntil(() -> grid.getChildCount() == 3);
        service.stop();
        // Host.textOf lists each visible text view, so the app names come out one per line in
        // service order.
        assertEquals("Whistle Finder\nBattery Alarm\nPocket Guard\n", Host.textOf(grid));
        assertEquals(3, Utils.exitAppLists.size());

        // The back key does not finish this screen; only the two buttons leave it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        // Yes only finishes; no next screen is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheStoredListAndNoReturnsToSplash() throws Exception {
        PreferencesUtils.getInstance(app).setPrefString("exit_json", SplashActivityTest.STORED);
        SplashActivityTest.goOffline(app);
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gvAppList);
        Host.waitUntil(() -> grid.getChildCount() == 1);
        assertEquals("Stored App\n", Host.textOf(grid));

        activity.findViewById(R.id.btnNo).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineAStoredItemMissingAKeyLeavesTheListsEmpty() throws Exception {
        // This relies on STORED containing an empty "icon_link" entry; renaming the key makes the
        // parser return null for the whole list.
        String broken = SplashActivityTest.STORED.replace("\"icon_link\":\"\"", "\"icon\":\"\"");
        PreferencesUtils.getInstance(app).setPrefString("exit_json", broken);
        PreferencesUtils.getInstance(app).setPrefString("splash1_json", broken);
        SplashActivityTest.goOffline(app);
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        // With no network to wait for, the grid is checked right after setup and stays empty.
        assertEquals(0, ((GridView) exit.findViewById(R.id.gvAppList)).getChildCount());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity sets no adapter when the parse gives null, so no text is shown.
        assertEquals("", Host.textOf(splash.findViewById(R.id.rvAppList)));
    }
}
