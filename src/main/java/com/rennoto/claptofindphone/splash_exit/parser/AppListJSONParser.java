/*
 * Fetches app lists over HTTP with Volley and delivers them to the calling Context, which the
 * callbacks cast to AppListListener. Each public fetch builds its URL as Utils.strURL + strUrl +
 * "/" + Utils.AppId. It uses a fresh request queue that stops itself after its one request, caches
 * the raw response in preferences and turns the "data" array into AppList objects with
 * SetAppListPropertiesFromJSONArray. The splash fetch also copies the privacy and account links
 * into Utils. Errors from the request, the JSON lookups or the parsing are passed on as null to
 * the callback matching the fetch.
 */
package com.rennoto.claptofindphone.splash_exit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {
	/**
	 * Reassigned from the context inside each callback, so it only holds the receiver of the last
	 * delivered result.
	 */
	AppListListener listener;
	private PreferencesUtils pref;

	public interface AppListListener {
		/**
		 * Receives the splash list, or null when the fetch or parse failed.
		 */
		void OnAppListReceived(ArrayList<AppList> appList);
		/**
		 * Receives the exit list, or null when the fetch or parse failed.
		 */
		void OnAppListReceivedExit(ArrayList<AppList> appList);
	}

	/**
	 * Each queue serves one request, so its threads are stopped once that request has finished.
	 */
	private static void stopWhenFinished(final RequestQueue requestQueue) {
		requestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
			@Override
			public void onRequestEvent(Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
					requestQueue.stop();
				}
			}
		});
	}

	/**
	 * The context must implement AppListListener, since the result, or null on failure, is
	 * delivered by casting it.
	 */
	public void SelectAllApps(final Context context, String strUrl) {

		pref = PreferencesUtils.getInstance(context);
		try {
			RequestQueue requestQueue = Volley.newRequestQueue(context);
			stopWhenFinished(requestQueue);
			// With strUrl set to Utils.strURLSplashHalf, this yields strURL +
			// "/app_link/rennoto_splash/" + AppId.
			String url = Utils.strURL + strUrl + "/" + Utils.AppId;
			requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						JSONArray applistArray;
						Log.e("reponse v splash", response.toString());
						if (null != response) {
							// The raw JSON is cached under "splash1_json" before any field is
							// read, so it is stored even if a later lookup throws.
							pref.setPrefString("splash1_json", response.toString());
							// getString throws when "privacy_link" or "ac_link" is absent, which
							// jumps to the catch and reports null, so both keys are required for a
							// list to be delivered.
							Utils.privacyPolicy = response.getString("privacy_link");
							Utils.accountLink = response.getString("ac_link");
							applistArray = response.getJSONArray("data");

							if (null != applistArray) {
                                listener = (AppListListener) context;
                                listener.OnAppListReceived(SetAppListPropertiesFromJSONArray(applistArray));
                            }
						} else {
                            listener = (AppListListener) context;
                            listener.OnAppListReceived(null);
                        }
					} catch (Exception e) {
						e.printStackTrace();
						listener = (AppListListener) context;
						listener.OnAppListReceived(null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network and HTTP failures arrive here and are reported as a null list.
					Log.e("Error", "Error: " + error.getMessage());
					listener = (AppListListener) context;
					listener.OnAppListReceived(null);
				}
			}));
		} catch (Exception ex) {
			ex.printStackTrace();
			listener = (AppListListener) context;
			listener.OnAppListReceived(null);
		}
	}

	public void SelectAllAppsExit(final Context context, String strUrl) {

		pref = PreferencesUtils.getInstance(context);
		try {
			RequestQueue requestQueue = Volley.newRequestQueue(context);
			stopWhenFinished(requestQueue);
			String url = Utils.strURL + strUrl + "/" + Utils.AppId;
			requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						JSONArray applistArray;
						Log.e("reponse v exit", response.toString());
						if (null != response) {
							// Cached under "exit_json", separate from the splash cache; unlike the
							// splash fetch, no links are read from this response.
							pref.setPrefString("exit_json", response.toString());
							applistArray = response.getJSONArray("data");

							if (null != applistArray) {
								listener = (AppListListener) context;
								listener.OnAppListReceivedExit(SetAppListPropertiesFromJSONArray(applistArray));
							}
						} else {
							listener = (AppListListener) context;
							listener.OnAppListReceivedExit(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener = (AppListListener) context;
						listener.OnAppListReceivedExit(null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("Error", "Error: " + error.getMessage());
					listener = (AppListListener) context;
					listener.OnAppListReceivedExit(null);
				}
			}));
		} catch (Exception ex) {
			ex.printStackTrace();
			listener = (AppListListener) context;
			listener.OnAppListReceivedExit(null);
		}
	}
	/**
	 * Builds one AppList per array element from the keys "application_name", "application_link"
	 * and "icon_link"; an empty array gives an empty list. If any element lacks a key or is not an
	 * object, the whole result becomes null rather than a partial list; for example,
	 * [{"application_name":"A","application_link":"L","icon_link":"I"}] yields one entry.
	 */
	public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {

		ArrayList<AppList> appLists = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				AppList appList = new AppList();
				appList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
				appList.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
				appList.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));

				appLists.add(appList);
			}
		} catch (Exception e) {
			appLists = null;
		}
		return appLists;
	}
}
