/*
 * Shows the splash list of apps above a start control that opens FirstView. Like BackActivity, the
 * list comes from Utils.splashAppLists, a network request through AppListJSONParser whose result
 * arrives in OnAppListReceived, or, when offline, JSON stored under "splash1_json". Back opens the
 * exit screen in this one's place.
 */
package com.rennoto.claptofindphone.splash_exit.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.rennoto.claptofindphone.FirstView;
import com.rennoto.claptofindphone.R;
import com.rennoto.claptofindphone.splash_exit.adapter.AppListAdapterSplash;
import com.rennoto.claptofindphone.splash_exit.parser.AppList;
import com.rennoto.claptofindphone.splash_exit.parser.AppListJSONParser;
import com.rennoto.claptofindphone.splash_exit.parser.NetworkChangeReceiver;
import com.rennoto.claptofindphone.splash_exit.parser.PreferencesUtils;
import com.rennoto.claptofindphone.splash_exit.parser.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    AppListJSONParser appListParser;
    RecyclerView appListView;
    BroadcastReceiver networkReceiver;
    private PreferencesUtils pref;

    private void setRecyclerView(ArrayList<AppList> appListArrayList) {
        final AppListAdapterSplash appListAdapter = new AppListAdapterSplash(this, appListArrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appListView.setAdapter(appListAdapter);
            }
        });
    }

    /**
     * The offline fallback: the list stored under "splash1_json", when there is one.
     */
    private void showMoreApps() {
        String appListPrefString = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(appListPrefString)) {
            try {
                JSONArray appListArray = new JSONObject(appListPrefString).getJSONArray("data");
                ArrayList<AppList> appLists = appListParser.SetAppListPropertiesFromJSONArray(appListArray);
                if (appLists != null && appLists.size() > 0) {
                    setRecyclerView(appLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appListParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);
        appListView = findViewById(R.id.rvAppList);
        appListView.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, FirstView.class));
            }
        });
        setNetworkdetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Online, this requests a fresh list and shows the one already held, if any; offline, it shows
     * the stored list.
     */
    public void setNetworkdetail() {
        if (Utils.CheckNet(this)) {
            appListParser.SelectAllApps(this, Utils.strURLSplashHalf);
            if (Utils.splashAppLists.size() > 0) {
                setRecyclerView(Utils.splashAppLists);
            }
        } else {
            showMoreApps();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists) {
        if (null != appLists && appLists.size() > 0) {
            Utils.splashAppLists = appLists;
            setRecyclerView(appLists);
        }
    }

    /**
     * The splash screen uses only the splash list callback, so this one does nothing.
     */
    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appLists) {

    }
}
