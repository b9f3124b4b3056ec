/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: only the members that the
 * app calls, with no network.
 */
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

/**
 * A content ad of texts alone: it has no images and no logo.
 */
public class NativeContentAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }

    public NativeContentAd(String headline, String body, String callToAction, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.emptyList();
    }

    public NativeAd.Image getLogo() {
        return null;
    }
}
