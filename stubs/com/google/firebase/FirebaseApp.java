// Stand-in for FirebaseApp (Google's servers): nothing to connect to; it logs the call.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static final String TAG = "FirebaseApp";

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        Log.i(TAG, "initializeApp " + context.getPackageName());
    }
}
