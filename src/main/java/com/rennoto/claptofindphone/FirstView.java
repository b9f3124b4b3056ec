/*
 * Main screen of the app. Its toggle button flips the stored "running" flag, then starts
 * WhistleService with a start action or stops it with a stop action, and the button image follows
 * the flag on each resume. Settings and info buttons open their screens and then show an
 * interstitial ad if one has loaded, and each dismissal loads the next one. A native content ad
 * fills a placeholder frame at creation, and a share button sends a store link built from the
 * package name. When launched with the isback extra, back opens SplashActivity instead of closing
 * this screen.
 */
package com.rennoto.claptofindphone;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rennoto.claptofindphone.splash_exit.activities.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class FirstView extends Activity {
    private ImageView back;
    private LinearLayout info;
    private InterstitialAd interstitialAd;
    /**
     * Taken from the launch intent's isback extra, which WhistleService's notification sets.
     */
    private boolean isback;
    private SharedPreferences prefs;
    private ImageView runApp;
    private LinearLayout settings;
    private LinearLayout share;
    private Activity activity = this;
    private Context context = FirstView.this;
    public List<Bitmap> packagesDrawablesNotInstalled = new ArrayList<>();

    private ArrayList<String> packsNotInstalled = new ArrayList<>();

    private void clickedRunApp() {
        // The flag is flipped and committed first, then read back, so the branch follows the new
        // stored value.
        this.prefs.edit().putBoolean("running", !this.prefs.getBoolean("running", false)).commit();
        if (this.prefs.getBoolean("running", false)) {
            openService();
        } else {
            Intent intent = new Intent(getApplicationContext(), WhistleService.class);
            intent.putExtra("action", "stop");
            // The stop action reaches the service's onStartCommand, which ends detection and stops
            // the service; stopService is called as well.
            startService(intent);
            stopService(intent);
            try {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
            } catch (Exception e) {
            }
        }
        refreshInfoOnOff();
    }

    private void initFBInterstitial(Context mContext) {
        this.interstitialAd = new InterstitialAd(this, mContext.getResources().getString(R.string.inter_fb));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onInterstitialDismissed(Ad ad) {
                // Loading again after a dismissal keeps an ad ready for the next
                // showFBInterstitial call.
                FirstView.this.loadFBInterstitial();
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    private void loadFBInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }
    }

    private void openService() {
        Intent intent = new Intent(getApplicationContext(), WhistleService.class);
        // A repeated start action makes the service replace its detector rather than add one.
        intent.putExtra("action", "start");
        startService(intent);

        Toast.makeText(FirstView.this.context,"CLAP HANDS TO TURN ON THE ALARM",Toast.LENGTH_LONG).show();
    }

    /**
     * Binds each asset view by id, fills the texts, the first image if the ad has any, and the
     * logo, and calls setNativeAd only after all views are registered.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            // INVISIBLE, not GONE, so the logo slot keeps its space when absent.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    private void refreshInfoOnOff() {
        if (this.prefs.getBoolean("running", false)) {
            // buttonoff is shown while running is stored true, buttonsmoke otherwise.
            this.runApp.setImageResource(R.drawable.buttonoff);
        } else {
            this.runApp.setImageResource(R.drawable.buttonsmoke);
        }
    }

    private void showGOOGLEAdvance() {
        // Once loaded, a fresh ad_content view is inflated, filled and swapped in as the
        // placeholder's only child; video starts unmuted, and a failure is only logged with its
        // error code.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_advance)).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                FrameLayout frameLayout = FirstView.this.findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) FirstView.this.getLayoutInflater().inflate(R.layout.ad_content, null);
                FirstView.this.populateContentAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                Log.e("jdoe","Failed to load native ad:: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void onBackPressed() {
        if (this.isback) {
            // Returns without calling super, so this activity is not finished and SplashActivity
            // opens over it.
            startActivity(new Intent(this, SplashActivity.class));
            return;
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstview);
        // Both ad loads begin at creation, so an interstitial may be ready by the first settings
        // or info tap.
        initFBInterstitial(this);
        loadFBInterstitial();
        showGOOGLEAdvance();


        this.prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        this.runApp = findViewById(R.id.runApp);
        this.runApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FirstView.this.clickedRunApp();
            }
        });
        this.isback = getIntent().getBooleanExtra("isback", false);
        this.settings = findViewById(R.id.settings);
        this.info = findViewById(R.id.info);
        this.share = findViewById(R.id.share);
        this.back = findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FirstView.this.onBackPressed();
            }
        });
        this.settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FirstView.this.startActivity(new Intent(FirstView.this.getApplicationContext(), SettingsView.class));
                // Shown right after the next screen is started, and only if a load has finished.
                FirstView.this.showFBInterstitial();
            }
        });
        this.info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FirstView.this.startActivity(new Intent(FirstView.this.getApplicationContext(), InfoActivity.class));
                FirstView.this.showFBInterstitial();
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any failure while building or launching the share chooser is ignored.
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + FirstView.this.context.getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, FirstView.this.getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    FirstView.this.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } catch (Exception e) {
                }
            }
        });
    }

    protected void onResume() {
        // Refreshing here picks up flag changes made elsewhere, such as Activity3 clearing running
        // when the alarm appears.
        try {
            refreshInfoOnOff();
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Does nothing when no ad exists or none has finished loading.
     */
    public void showFBInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }
}
