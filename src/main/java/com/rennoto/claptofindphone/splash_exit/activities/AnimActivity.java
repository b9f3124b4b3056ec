/*
 * Shows a full-screen progress indicator for two seconds, then opens SplashActivity and finishes
 * itself. The window is made title-less and full-screen before super.onCreate and setContentView,
 * and a main-thread Handler runs the switch once after the delay, unless the activity is destroyed
 * first.
 */
package com.rennoto.claptofindphone.splash_exit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.facebook.ads.AdSettings;
import com.rennoto.claptofindphone.R;
import com.google.android.gms.ads.InterstitialAd;

public class AnimActivity extends AppCompatActivity {

    private ProgressBar progress;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAdMob;
    private Handler handler;
    private Runnable r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        progress = findViewById(R.id.progress);
        handler = new Handler();
        // Because this activity calls finish(), it leaves the back stack, so returning from
        // SplashActivity does not come back here.
        r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AnimActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
                progress.setVisibility(View.GONE);
            }
        };
        progress.setVisibility(View.VISIBLE);
        handler.postDelayed(r, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(r);
        super.onDestroy();
    }

}
