// Stand-in for the maker's ad SDK entry point: no ad network; each call is logged.
package com.ralveren.adsdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

public class AdSdk {

    private static final String TAG = "AdSdk";

    private static AdSdk instance;

    private AdSdk() {
    }

    public static synchronized AdSdk get(Context context) {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    public void setAttribution(String mode, String extra) {
        Log.i(TAG, "setAttribution " + mode + " " + extra);
    }

    public void setTracker(Tracker tracker) {
        Log.i(TAG, "setTracker " + (tracker == null ? "null" : "set"));
    }
}
