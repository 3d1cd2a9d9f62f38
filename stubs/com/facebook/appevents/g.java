// Stand-in for a shrunk Facebook app events logger class (ad attribution), kept under the name
// the callers use: no network; it logs the events it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g {

    private static final String TAG = "g";

    private g() {
    }

    public static g a(Context context) {
        return new g();
    }

    public void a(String eventName, Bundle params) {
        Log.i(TAG, "logEvent " + eventName + " " + params);
    }
}
