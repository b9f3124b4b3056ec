/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: only the members that the
 * app calls, with no network.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
