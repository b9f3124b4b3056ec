/*
 * Tests AppListJSONParser against an AppListServer that each test starts on loopback, with
 * Utils.strURL pointed at it. Answers come through the Listener callbacks on background threads,
 * so each test waits with Host.waitUntil. The tests check the parsed splash and exit lists, the
 * raw JSON stored under "splash1_json" and "exit_json", and the account link. They also check that
 * an unknown path, a closed port or a malformed item gives null instead of a list.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.rennoto.claptofindphone.splash_exit.parser.AppList;
import com.rennoto.claptofindphone.splash_exit.parser.AppListJSONParser;
import com.rennoto.claptofindphone.splash_exit.parser.PreferencesUtils;
import com.rennoto.claptofindphone.splash_exit.parser.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appservice.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class AppListJSONParserTest {
    private AppListServer service;

    /** A context that hears the parser's answers, as the activities do. */
    static class Listener extends ContextWrapper implements AppListJSONParser.AppListListener {
        /**
         * Set by either callback, so a test can wait for a null answer, which the list fields
         * alone cannot show.
         */
        boolean answered;
        ArrayList<AppList> splash;
        ArrayList<AppList> exit;

        /**
         * Wrapping the application gives the parser a real Context, and PreferencesUtils built on
         * it reads the same preferences file the parser wrote.
         */
        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void OnAppListReceived(ArrayList<AppList> appList) {
            answered = true;
            splash = appList;
        }

        @Override
        public void OnAppListReceivedExit(ArrayList<AppList> appList) {
            answered = true;
            exit = appList;
        }
    }

    @Before
    public void setUp() throws Exception {
        service = AppListServer.start();
        Utils.strURL = service.url();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void bothListsArriveFromTheServiceAndAreStored() throws Exception {
        Listener listener = new Listener();
        // The two requests run one after another, each awaited, so the splash and exit answers
        // cannot overlap.
        new AppListJSONParser().SelectAllApps(listener, Utils.strURLSplashHalf);
        Host.waitUntil(() -> listener.splash != null);
        new AppListJSONParser().SelectAllAppsExit(listener, Utils.strURLExitHalf);
        Host.waitUntil(() -> listener.exit != null);

        // If the wait runs out after 10 s without an answer, the field is still null and this line
        // fails with a NullPointerException.
        assertEquals(3, listener.splash.size());
        AppList first = listener.splash.get(0);
        assertEquals("Flashlight", first.getAppName());
        assertEquals("market://details?id=com.example.flashlight", first.getAppUrl());
        assertEquals("http://127.0.0.1/icons/flashlight.png", first.getAppImage());
        assertEquals("Pocket Guard", listener.exit.get(2).getAppName());
        PreferencesUtils pref = PreferencesUtils.getInstance(listener);
        assertTrue(pref.getPrefString("splash1_json").contains("\"Flashlight\""));
        assertTrue(pref.getPrefString("exit_json").contains("\"Pocket Guard\""));
        // The account link is set as a side effect of loading the lists.
        assertEquals("market://search?q=pub:Rennoto", Utils.accountLink);
    }

    @Test
    public void unknownListOrUnreachableServiceAnswersNull() throws Exception {
        Listener listener = new Listener();
        // A path the server does not serve still calls back, with null.
        new AppListJSONParser().SelectAllAppsExit(listener, "/app_link/unknown");
        Host.waitUntil(() -> listener.answered);
        assertTrue(listener.answered);
        assertNull(listener.exit);

        listener.answered = false;
        // Starting and stopping a server leaves a loopback URL with nobody listening, so the
        // connection fails and the splash callback gets null.
        AppListServer gone = AppListServer.start();
        Utils.strURL = gone.url();
        gone.stop();
        new AppListJSONParser().SelectAllApps(listener, Utils.strURLSplashHalf);
        Host.waitUntil(() -> listener.answered);
        assertTrue(listener.answered);
        assertNull(listener.splash);
    }

    @Test
    public void malformedItemGivesNull() throws Exception {
        // The second item has only a name, so the whole array yields null, not a one-item list.
        JSONArray items = new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"x\",\"icon_link\":\"y\"},"
                + "{\"application_name\":\"B\"}]");
        assertNull(new AppListJSONParser().SetAppListPropertiesFromJSONArray(items));
    }
}
