/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: only the members that the
 * app calls, with no network.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
