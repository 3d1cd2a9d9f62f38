/*
 * Sends app events to both Firebase Analytics and a Google Analytics tracker, both held in static
 * fields. Creating an instance sets up both. The static log methods check each field for null, so
 * calls made before construction are dropped without notice. Each method builds a Firebase bundle
 * and a GA event hit from the same action and label strings. Some Firebase event names are built
 * by joining the action onto a prefix, as in logViewShow and logPurchase.
 */
package com.brirerex.workout.fitradio.support;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    /**
     * Created once by initTracker and shared by every instance and static method; later
     * constructions keep the first tracker.
     */
    private static Tracker tracker;
    /**
     * Set again on every construction, unlike tracker.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Must run before the static log methods do anything; initTracker also attaches custom
     * dimension 1 to the new tracker.
     */
    public AnalyticsTracker(Context context) {
        initTracker(context);
        initFirebase(context);
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Sorts a load time in milliseconds into a label. For example, 4200 fails the <3000 test and
     * passes <5000, giving "<5s"; 9000 and above keep the default ">=9s". The rewarded-ad loader
     * passes errCode -1 for a successful load.
     */
    public static void logAdLoad(long cost, int errCode) {
        String label = ">=9s";
        if (cost < 3000) {
            label = "<3s";
        } else if (cost < 5000) {
            label = "<5s";
        } else if (cost < 7000) {
            label = "<7s";
        } else if (cost < 9000) {
            label = "<9s";
        }


        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("errCode", "" + errCode);
            bundle.putString("label", label);
            firebaseAnalytics.logEvent("adLoadCost", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("adLoadCost2")
                            .setAction("" + errCode)
                            .setLabel(label)
                            .build());
        }

    }

    /**
     * Runs only for the first instance. It turns on exception reporting, automatic activity
     * tracking and advertising id collection, then sets custom dimension 1, which the tracker
     * sends with every later hit.
     */
    private void initTracker(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker("UA-000000000-0");
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableAdvertisingIdCollection(true);
            setCustomDimension("11025_7001_001");
        }
    }

    /**
     * Called from the WebView link handler with a ten-character id; it has no label.
     */
    public static void logProduct(String productId) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pid", productId);
            firebaseAnalytics.logEvent("product", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("product")
                            .setAction(productId)
                            .build());
        }
    }

    /**
     * runDuration becomes whole seconds through integer division, so 2500 ms gives the label "2";
     * only the GA tracker gets this event.
     */
    public static void logReferrer(String referrer, long runDuration) {

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("referrer3")
                            .setAction(referrer)
                            .setLabel("" + runDuration / 1000)
                            .build());
        }

    }

    /**
     * The Firebase event name is "ViewShow" plus viewName, so each view gets its own event, while
     * GA puts them all under one category with the view as the action.
     */
    public static void logViewShow(String viewName, String productId) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("viewName", viewName);
            bundle.putString("label", productId);
            firebaseAnalytics.logEvent("ViewShow" + viewName, bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("ViewShow3")
                            .setAction(viewName)
                            .setLabel(productId)
                            .build());
        }

    }

    /**
     * Sends an event with only a category, plus an empty Firebase bundle.
     */
    public static void logAppRun() {

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("RunApp")
                            .build());
        }

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("RunApp", bundle);
        }
    }

    /**
     * Initializes the default FirebaseApp before getting the analytics instance.
     */
    private void initFirebase(Context context) {

        FirebaseApp.initializeApp(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Its action strings come from the rewarded-ad listener, such as "Loaded" or "adNoFill_"
     * followed by the ad unit index.
     */
    public static void logAdmobReward(String action) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            firebaseAnalytics.logEvent("AdmobRewardsAd", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("AdmobRewardsAd")
                            .setAction(action)
                            .build());
        }


    }

    /**
     * Built like logViewShow: the Firebase event name is "purchase" plus the action, so action
     * "buy" gives event "purchasebuy", and the bundle reuses the viewName and label keys.
     */
    public static void logPurchase(String action, String extra) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("viewName", action);
            bundle.putString("label", extra);
            firebaseAnalytics.logEvent("purchase" + action, bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("purchase")
                            .setAction(action)
                            .setLabel(extra)
                            .build());
        }

    }

    /**
     * Does nothing when tracker is null; "&cd1" is the Measurement Protocol parameter for custom
     * dimension 1.
     */
    private void setCustomDimension(String customDimension) {

        if (tracker != null) {
            tracker.set("&cd1", customDimension);
        }
    }

    /**
     * Firebase stores the action under timeCost and the extra under title, while GA uses them as
     * action and label.
     */
    public static void logPlay(String action, String extra) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("timeCost", action);
            bundle.putString("title", extra);
            firebaseAnalytics.logEvent("play", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("play")
                            .setAction(action)
                            .setLabel(extra)
                            .build());
        }

    }

    /**
     * Same mapping as logPlay, but the GA category is loadAudio2 while the Firebase event is
     * loadAudio.
     */
    public static void logAudioLoad(String action, String extra) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("timeCost", action);
            bundle.putString("title", extra);
            firebaseAnalytics.logEvent("loadAudio", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("loadAudio2")
                            .setAction(action)
                            .setLabel(extra)
                            .build());
        }

    }

    /**
     * Firebase keys are action and msg here, not action and label.
     */
    public static void logError(String action, String extra) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("msg", extra);
            firebaseAnalytics.logEvent("Err", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("Err")
                            .setAction(action)
                            .setLabel(extra)
                            .build());
        }

    }

    /**
     * Firebase and GA share the name loadCfg and the usual action and label mapping.
     */
    public static void logConfig(String action, String extra) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", extra);
            firebaseAnalytics.logEvent("loadCfg", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("loadCfg")
                            .setAction(action)
                            .setLabel(extra)
                            .build());
        }

    }

    /**
     * Firebase and GA share the name rateUs.
     */
    public static void logRateUs(String action, String extra) {

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", extra);
            firebaseAnalytics.logEvent("rateUs", bundle);
        }

        if (tracker != null) {
            tracker
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("rateUs")
                            .setAction(action)
                            .setLabel(extra)
                            .build());
        }

    }
}
