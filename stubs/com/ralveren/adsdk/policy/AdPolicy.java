// Stand-in for the maker's ad SDK policy (whether the user is VIP, so sees no ads): no ad
// network; each call is logged.
package com.ralveren.adsdk.policy;

import android.content.Context;
import android.util.Log;

public class AdPolicy {

    private static final String TAG = "AdPolicy";

    private static AdPolicy instance;

    private AdPolicy() {
    }

    public static synchronized AdPolicy get(Context context) {
        if (instance == null) {
            instance = new AdPolicy();
        }
        return instance;
    }

    public void setVip(boolean vip) {
        Log.i(TAG, "setVip " + vip);
    }
}
