/*
 * Loads config values from Firebase Remote Config and passes each key in configKeys to the
 * ConfigListener set through setCallback. fetchConfig starts a fetch, and onComplete activates the
 * fetched values and then delivers them. If a file named debug exists in the app's external config
 * directory, each key is first read from a file of that name there, falling back to an asset.
 * Remote values are used only when every key comes back empty. Values delivered before setCallback
 * is called are dropped.
 */
package com.ralveren.basic.g;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralveren.basic.c.ConfigListener;
import com.ralveren.basic.d.Logger;
import com.ralveren.basic.h.FileUtils;

import java.io.File;

public class RemoteConfigLoader implements OnCompleteListener, ConfigFetcher {
    private Context context;
    private FirebaseRemoteConfig remoteConfig;
    private ConfigListener listener;

    public RemoteConfigLoader(final Context context) {
        this.context = context;
        initRemoteConfig();
    }

    /**
     * A failure while reading the external file returns null without trying the asset. A failure
     * while reading the asset keeps the empty result from the file.
     */
    private String readConfigValue(String key) {
        String result = null;
        try {
            File dir = context.getExternalFilesDir("config");
            File file = new File(dir, key);
            result = FileUtils.readFile(file.getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(result)) {
                result = FileUtils.readAsset(context, key);
            }
        } catch (Exception e) {
            //NOOP
        }
        return result;
    }

    private void applyRemoteValues() {
        if (isDebugConfig()) {
            boolean localLoaded = loadLocalConfigs();
            if (localLoaded) {
                return;
            }
        }
        // Null only when FirebaseRemoteConfig.getInstance threw in initRemoteConfig.
        if (remoteConfig == null) {
            Logger.info("basic", "failure loading remote config");
            return;
        }

        //读取远程配置后回调
        for (String key : configKeys) {
            // Every key is delivered, with whatever getString returns for it, even when the key
            // has no remote value.
            String config = remoteConfig.getString(key);
            if (listener != null) {
                listener.onConfigValue(key, config);
            }
        }
    }

    /**
     * Calling this again does nothing once an instance exists. Because fetchConfig calls it again,
     * a failed first attempt can still succeed later. A failure is logged and leaves the field
     * null.
     */
    private void initRemoteConfig() {
        if (remoteConfig == null) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            } catch (Exception e) {
                Logger.error("basic", "error : " + e + "[Should add google-services.json file to root]");
            }
        }
    }

    private boolean isDebugConfig() {
        try {
            File dir = context.getExternalFilesDir("config");
            File file = new File(dir, "debug");
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true if at least one key had a non-empty value. The listener still receives the null
     * or empty values of the other keys.
     */
    private boolean loadLocalConfigs() {
        boolean configFail = true;

        //读取本地文件、 assets 文件
        for (String key : configKeys) {
            String config = readConfigValue(key);
            if (!TextUtils.isEmpty(config)) {
                configFail = false;
            }
            if (listener != null) {
                listener.onConfigValue(key, config);
            }
        }
        return !configFail;
    }

    @Override
    public void fetchConfig() {
        initRemoteConfig();
        if (remoteConfig != null) {
            // The fetch uses a cache expiration of 15 * 60 = 900 seconds, and this object receives
            // the completion callback.
            remoteConfig.fetch(15 * 60).addOnCompleteListener(this);
        }
    }

    @Override
    public void setCallback(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task) {
        if (task == null) {
            Logger.error("basic", "onComplete task == null");
            return;
        }
        if (task.isSuccessful()) {
            Logger.info("basic", "onComplete fetch successfully");
            if (remoteConfig != null) {
                // The fetched values are activated before they are delivered, so that getString
                // returns the newly fetched values.
                remoteConfig.activateFetched();
                applyRemoteValues();
            }
        } else {
            Logger.error("basic", "onComplete error : " + task.getException());
        }
    }
}
