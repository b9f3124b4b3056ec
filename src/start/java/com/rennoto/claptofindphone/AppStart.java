/*
 * The start: Robolectric hosts the app here. It does the host's part and no more: starts the
 * app-list service stand-in on loopback and points Utils.strURL at it, launches the activity that
 * the manifest names as launcher, lets time pass as the app runs, and prints the screen reached.
 * Run it with: mvn -q test -Dtest=AppStart
 */
package com.rennoto.claptofindphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rennoto.claptofindphone.splash_exit.parser.Utils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appservice.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppListServer service = AppListServer.start();
        Utils.strURL = service.url();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Lets time pass, opening each activity that the one shown starts, until the screen settles.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(50);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.print(Host.textOf(activity.getWindow().getDecorView()));
        service.stop();
    }
}
