// Stand-in for GoogleApiAvailability (Google Play services). The real client also checks
// Google's signature on the installed package; this stand-in only checks that the package
// com.google.android.gms is there.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GoogleApiAvailability {

    private static final String TAG = "GoogleApiAvailability";
    private static final String SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        int result;
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            result = ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            result = ConnectionResult.SERVICE_MISSING;
        }
        Log.i(TAG, "isGooglePlayServicesAvailable " + result);
        return result;
    }
}
