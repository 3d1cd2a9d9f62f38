/*
 * Wires a RemoteConfigLoader to a ConfigListener that writes each key and value it receives to the
 * log under the tag basic, then starts the fetch.
 */
package com.ralveren.basic;

import android.content.Context;

import com.ralveren.basic.c.ConfigListener;
import com.ralveren.basic.d.Logger;
import com.ralveren.basic.g.RemoteConfigLoader;

/**
 * Starts the basic library: fetches its remote config and logs each value.
 */
public final class BasicInit {

    private BasicInit() {
    }

    public static void init(Context context) {
        RemoteConfigLoader loader = new RemoteConfigLoader(context);
        // The listener is registered before fetchConfig is called, so it is in place when the
        // fetch begins.
        loader.setCallback(new ConfigListener() {
            @Override
            public void onConfigValue(String key, String value) {
                Logger.info("basic", "config " + key + " = " + value);
            }
        });
        loader.fetchConfig();
    }
}
