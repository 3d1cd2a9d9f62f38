// Stand-in for the maker's ad SDK VIP switch, kept under the shrunk name the callers use: it
// hands the flag on to AdPolicy, which holds the same VIP setting.
package com.ralveren.adsdk.i;

import android.content.Context;
import android.util.Log;

import com.ralveren.adsdk.policy.AdPolicy;

public class d {

    private static final String TAG = "d";

    private static d instance;

    private final Context context;

    private d(Context context) {
        this.context = context;
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context);
        }
        return instance;
    }

    public void b(boolean vip) {
        Log.i(TAG, "setVip " + vip);
        AdPolicy.get(context).setVip(vip);
    }
}
