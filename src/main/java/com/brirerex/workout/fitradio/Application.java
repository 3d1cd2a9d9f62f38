/*
 * Sets up app-wide state and third-party services once per process start, before any activity
 * runs. onCreate stores the application context in a static field and hands it to Prefs first,
 * because the later steps read and write preferences. It then starts the tracking, analytics and
 * ad SDKs, restores the VIP flag and the current audio id from preferences, and loads the local
 * config. Install attribution is resolved once per install: a cached isOrganic preference is
 * reused, otherwise the Install Referrer service is queried asynchronously and its result is saved
 * and passed to AdSdk. A launcher shortcut is requested only on the first run, guarded by the
 * shortCut preference.
 */
package com.brirerex.workout.fitradio;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.multidex.MultiDexApplication;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.ralveren.adsdk.AdSdk;
import com.ralveren.adsdk.policy.AdPolicy;
import com.ralveren.basic.BasicInit;
import com.brirerex.workout.fitradio.activity.SplashActivity;
import com.brirerex.workout.fitradio.network.JsonFetcher;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.ConfigLoader;
import com.brirerex.workout.fitradio.support.Logger;
import com.brirerex.workout.fitradio.support.Prefs;
import com.brirerex.workout.fitradio.support.RewardedAdManager;

public class Application extends MultiDexApplication {

    /**
     * Static so that code without a Context can reach the application context through
     * getAppContext; it stays null until onCreate assigns it.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
    /**
     * Kept in a field so the asynchronous setup callback can read the referrer and then close the
     * same connection.
     */
    private InstallReferrerClient referrerClient;
    private void trackInstallReferrer() {
        // The preference exists only after an earlier launch finished the referrer check, so its
        // stored Boolean picks the mode without opening a new connection.
        if(Prefs.contains("isOrganic")) {
            String mode = ((Boolean) Prefs.get("isOrganic", false)) ? "Organic" : "Non-organic";
            AdSdk.get(Application.appContext).setAttribution(mode, "");
        }
        else {
            // Captured before connecting so that executionTime measures the wait until the setup
            // callback, and that wait is logged with the referrer.
            final long startTime = System.currentTimeMillis();
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    long executionTime = System.currentTimeMillis() - startTime;
                    // Both values start as Non-organic, and only the OK branch can change them.
                    // FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE log their name, any other
                    // response code logs nothing, and in every one of these cases the mode stays
                    // Non-organic.
                    String mode = "Non-organic";
                    String referrerInfo = "Non-organic";
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK: {
                            try {
                                referrerInfo = referrerClient.getInstallReferrer().getInstallReferrer();
                                // Checks run in this order. An empty referrer becomes
                                // nullReferrer, and one starting with campaigntype= becomes
                                // adwords. If af_siteid= appears past index 0, the first 5 chars
                                // (or fewer, at the end) of the site id and the sub site id are
                                // joined by "_", so
                                // "x&af_siteid=12345678&af_sub_siteid=abcdefg" gives
                                // "12345_abcde". Only utm_medium=organic found past index 0 marks
                                // the install Organic.
                                if (null == referrerInfo || referrerInfo.length() <= 0) {
                                    referrerInfo = "nullReferrer";
                                }
                                else if(referrerInfo.startsWith("campaigntype=")){
                                    referrerInfo = "adwords";
                                }
                                else if(referrerInfo.indexOf("af_siteid=") > 0) {
                                    referrerInfo = referrerInfo.substring(referrerInfo.indexOf("af_siteid=") + "af_siteid=".length(), Math.min(referrerInfo.indexOf("af_siteid=") + "af_siteid=".length() + 5, referrerInfo.length())) + "_" + referrerInfo.substring(referrerInfo.indexOf("af_sub_siteid=") + "af_sub_siteid=".length(), Math.min(referrerInfo.indexOf("af_sub_siteid=") + "af_sub_siteid=".length() + 5, referrerInfo.length()));
                                }
                                else if(referrerInfo.indexOf("utm_medium=organic") > 0) {
                                    referrerInfo = "organic";
                                    mode = "Organic";
                                }

                                // If none of the checks above matched, the raw referrer string is
                                // logged unchanged.
                                AnalyticsTracker.logReferrer(referrerInfo, executionTime);
                            } catch (RemoteException e) {
                                // When reading the referrer fails, a fixed label is logged
                                // instead, and the mode stays Non-organic.
                                AnalyticsTracker.logReferrer("nullReferrer2", executionTime);
                                e.printStackTrace();
                            }

                            break;
                        }
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED: {
                            AnalyticsTracker.logReferrer("FEATURE_NOT_SUPPORTED", executionTime);
                            break;
                        }
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE: {
                            AnalyticsTracker.logReferrer("SERVICE_UNAVAILABLE", executionTime);
                            break;
                        }
                    }
                    referrerClient.endConnection();

                    // Saving the flag sends later launches down the cached branch. The disconnect
                    // handler below saves nothing, so if setup never completes, the next launch
                    // queries the service again.
                    Prefs.put("isOrganic", mode.equals("Organic"));
                    AdSdk.get(Application.appContext).setAttribution(mode, "");
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Requests a home-screen shortcut through the launcher's INSTALL_SHORTCUT broadcast. The
     * shortCut preference is set right after sending, whether or not the launcher acted on it, so
     * the request is never repeated.
     */
    private void createShortcut() {
        Logger.logPosition();
        if (!Prefs.contains("shortCut")) {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Workout Music");

            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(Application.this, R.drawable.ic_launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

            // The shortcut opens SplashActivity as a main, launcher-category intent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(this, SplashActivity.class);

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(shortcutIntent);
            Prefs.put("shortCut", true);
        }
    }

    private void startAppsFlyer() {
        String devKey = "YOUR_APPSFLYER_DEV_KEY";
        AppsFlyerLib.getInstance().startTracking(this, devKey);
    }

    private AnalyticsTracker analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Prefs.setContext(getApplicationContext());
        // AppsFlyer tracking starts before BasicInit and the other SDKs.
        startAppsFlyer();
        BasicInit.init(getAppContext());

        // The instance is kept so that its tracker can be handed to AdSdk.
        analytics = new AnalyticsTracker(this);
        AnalyticsTracker.logAppRun();

        AdSdk.get(getAppContext()).setTracker(analytics.getTracker());

        JsonFetcher.initQueue(getAppContext());
        createShortcut();
        RewardedAdManager.init(getApplicationContext());

        AppEventsLogger.activateApp(this);

        // The isVIP preference, false when absent, is stored in AppState.playing and also sent to
        // AdPolicy as the VIP setting.
        AppState.playing = (Boolean) Prefs.get("isVIP", false);
        AdPolicy.get(Application.getAppContext()).setVip(AppState.playing);

        // The referrer check runs asynchronously, so attribution may reach AdSdk after onCreate
        // has returned.
        trackInstallReferrer();

        // A failed local config load is only logged as loadDefCfgFail, and startup continues.
        if(!ConfigLoader.loadLocalConfig()) {
            AnalyticsTracker.logError("loadDefCfgFail", "");
        }

        // Restores the last current audio id, or -1 when none has been stored.
        AppState.curAudioId = (Integer) Prefs.get("curAudioID", -1);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
