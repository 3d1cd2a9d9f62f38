// Stand-in for AppsFlyer's install referrer receiver (ad attribution): no network; it logs the
// broadcast it is given.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SingleInstallBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i(TAG, "onReceive " + action + " referrer=" + referrer);
    }
}
