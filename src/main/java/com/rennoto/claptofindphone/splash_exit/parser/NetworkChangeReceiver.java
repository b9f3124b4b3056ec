/*
 * Passes every broadcast it receives to the screen it was constructed with, calling
 * setNetworkdetail on a SplashActivity or BackActivity. The no-argument constructor leaves context
 * null, so such an instance does nothing when a broadcast arrives.
 */
package com.rennoto.claptofindphone.splash_exit.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rennoto.claptofindphone.splash_exit.activities.BackActivity;
import com.rennoto.claptofindphone.splash_exit.activities.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context arg0, Intent intent) {

        // The Context passed to onReceive is ignored; only the one given to the constructor
        // decides which screen is notified.
        if (context instanceof SplashActivity)
            ((SplashActivity) context).setNetworkdetail();
        else if (context instanceof BackActivity)
            ((BackActivity) context).setNetworkdetail();
    }
}
