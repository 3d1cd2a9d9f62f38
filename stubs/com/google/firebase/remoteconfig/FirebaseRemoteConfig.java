// Stand-in for Firebase Remote Config: there is no server, so a fetch completes successfully
// with no values and every key reads as "".
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.i(TAG, "fetch " + cacheExpirationSeconds + ": no server, no values");
        return new EmptyFetch();
    }

    public boolean activateFetched() {
        // Nothing was fetched, so there is nothing to activate.
        Log.i(TAG, "activateFetched false");
        return false;
    }

    public String getString(String key) {
        // It holds no values, so every key reads as "".
        return "";
    }

    /** A fetch that has already succeeded; listeners are called back on the main looper. */
    private static class EmptyFetch extends Task<Void> {

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public Task<Void> addOnCompleteListener(OnCompleteListener<Void> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
