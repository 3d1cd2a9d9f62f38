// Stand-in for the maker's ad SDK interstitial manager, kept under the shrunk name the callers
// use: there is no ad network, so nothing is ever loaded; each call is logged.
package com.ralveren.adsdk;

import android.content.Context;
import android.util.Log;

import com.ralveren.adsdk.e.b_2;

public class c_2 {

    private static final String TAG = "c_2";

    private static c_2 instance;

    private c_2() {
    }

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Whether an ad is loaded for the slot: never, as there is no ad network. */
    public boolean a(String slot) {
        Log.i(TAG, "isLoaded " + slot + " false");
        return false;
    }

    /** Loads an ad for the slot. */
    public void b(String slot) {
        Log.i(TAG, "load " + slot + ": no ad network");
    }

    /** Shows the slot's ad if one is loaded. */
    public void c(String slot) {
        Log.i(TAG, "show " + slot + ": nothing loaded");
    }

    /** Loads an ad for the slot and calls the listener back once it is loaded: never here. */
    public void a(String slot, b_2 listener) {
        Log.i(TAG, "load " + slot + " with listener: no ad network, no callback");
    }
}
