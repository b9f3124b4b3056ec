/*
 * Runs an exit-confirmation screen that shows a grid of apps next to Yes and No buttons. Yes
 * finishes this screen, and No reopens SplashActivity. The app list comes from one of three
 * places: the in-memory Utils.exitAppLists, a network request through AppListJSONParser whose
 * result arrives in OnAppListReceivedExit, or, when offline, JSON stored under "exit_json". A
 * NetworkChangeReceiver is created and registered in onResume and unregistered in onPause, so
 * those two calls must stay paired.
 */
package com.rennoto.claptofindphone.splash_exit.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rennoto.claptofindphone.R;
import com.rennoto.claptofindphone.splash_exit.adapter.AppListAdapterBack;
import com.rennoto.claptofindphone.splash_exit.parser.AppList;
import com.rennoto.claptofindphone.splash_exit.parser.AppListJSONParser;
import com.rennoto.claptofindphone.splash_exit.parser.NetworkChangeReceiver;
import com.rennoto.claptofindphone.splash_exit.parser.PreferencesUtils;
import com.rennoto.claptofindphone.splash_exit.parser.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    AppListJSONParser appListParser;
    ArrayList<AppList> appLists;
    GridView appListGrid;
    BroadcastReceiver networkReceiver;
    private TextView yes;
    private TextView no;
    private PreferencesUtils pref;

    /**
     * Must run before any call to setRecyclerView, because it creates the appLists field and finds
     * the grid that method fills.
     */
    private void bindConfirmExit() {
        appLists = new ArrayList<AppList>();
        appListGrid = findViewById(R.id.gvAppList);
        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackActivity.this.finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BackActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void requestAppListExit() {
        appListParser.SelectAllAppsExit(this, Utils.strURLExitHalf);
    }

    /**
     * Copies the given items into the field list, then builds a new adapter over it. The adapter
     * is assigned through runOnUiThread, so this method can be called from a non-UI thread such as
     * a parser callback.
     */
    private void setRecyclerView(ArrayList<AppList> appListArrayList) {
        appLists.clear();
        for (int i = 0; i < appListArrayList.size(); i++) {
            appLists.add(appListArrayList.get(i));
            Log.d("size", "setRecyclerView: " + appLists.size());
        }
        final AppListAdapterBack appListAdapter = new AppListAdapterBack(this, appLists);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appListGrid.setAdapter(appListAdapter);
            }
        });

        appListGrid.setVisibility(View.VISIBLE);
    }

    /**
     * This is the offline fallback, and it expects a JSON object with a "data" array. A missing or
     * empty string, an empty array, or an item that lacks a key leaves the grid untouched.
     * Malformed JSON is only logged.
     */
    private void showMoreApps() {
        String appListPrefString = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(appListPrefString)) {
            try {
                JSONObject obj = new JSONObject(appListPrefString);
                JSONArray appListArray = obj.getJSONArray("data");
                if (appListArray.length() != 0) {
                    ArrayList<AppList> appLists = appListParser.SetAppListPropertiesFromJSONArray(appListArray);
                    if (appLists != null) {
                        setRecyclerView(appLists);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The empty body swallows the back press, so the user can leave only through the Yes or No
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        appListParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);
        bindConfirmExit();
        setNetworkdetail();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which registers a fresh receiver on every resume. Skipping this
        // call would leave the receiver registered after the screen pauses.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * When the device is online, this requests a fresh list and, if one is already cached, shows
     * it at once. When offline, it shows the list stored in preferences.
     */
    public void setNetworkdetail() {
        if (Utils.CheckNet(this)) {
            requestAppListExit();
            if (Utils.exitAppLists.size() > 0) {
                setRecyclerView(Utils.exitAppLists);
            } else {
                requestAppListExit();
            }
        } else {
            showMoreApps();
        }
    }

    /**
     * The exit screen uses only the exit list callback, so this one does nothing.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists) {

    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appLists) {
        // Null or empty results are ignored, so a failed fetch does not blank a grid that is
        // already shown. A non-empty result replaces the shared cache, which later
        // setNetworkdetail calls display at once.
        if (null != appLists && appLists.size() > 0) {
            Utils.exitAppLists = appLists;
            setRecyclerView(appLists);
        }
    }
}
