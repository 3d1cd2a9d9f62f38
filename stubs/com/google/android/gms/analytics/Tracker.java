// Stand-in for the Google Analytics Tracker: no network; it logs what it is given.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.i(TAG, "enableExceptionReporting " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i(TAG, "enableAutoActivityTracking " + enabled);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(TAG, "enableAdvertisingIdCollection " + enabled);
    }

    public void set(String key, String value) {
        Log.i(TAG, "set " + key + "=" + value);
    }

    /**
     * Only logs the hit here, unlike Google Analytics, which sends it to its servers.
     */
    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + params);
    }
}
