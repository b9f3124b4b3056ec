/*
 * Holds shared static state: a connectivity check, the service URL parts the parser joins, links
 * filled from the splash response, cached app lists and screen dimensions. Every field is public
 * and mutable, so any class can overwrite it.
 */
package com.rennoto.claptofindphone.splash_exit.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Utils {

	public static Boolean CheckNet(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns false when there is no active network or it is not connected, and true only when
		// both checks pass.
		return netInfo != null && netInfo.isConnected();
	}

	public static String strURL = "http://appservice.example/service";
	public static String AppId = "YOUR_APP_ID";
	public static String strURLSplashHalf = "/app_link/rennoto_splash";
	public static String strURLExitHalf = "/app_link/rennoto_exit";
	/**
	 * Stays empty until a splash response with "privacy_link" and "ac_link" has been parsed.
	 */
	public static String privacyPolicy = "";
	public static String accountLink = "";

	public static ArrayList<AppList> splashAppLists = new ArrayList<>();
	public static ArrayList<AppList> exitAppLists = new ArrayList<>();

	public static int width;
	public static int height;
}
