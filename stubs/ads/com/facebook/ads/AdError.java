/*
 * Stand-in for the Facebook Audience Network ad service, which is not rebuilt here: only the
 * members that the app calls, with no network and no ad screen.
 */
package com.facebook.ads;

public class AdError {
}
