/*
 * Keeps one rewarded video ad loaded from a list of ad units, using only static state. init
 * creates the ad and starts the first load. Load results and retries pass through the listener and
 * a Handler, which moves to the next ad unit after a no-fill error. Every registered listener
 * hears state 2 when an ad finishes loading, while only the most recently added listener hears
 * state 5 when a reward is granted.
 */
package com.brirerex.workout.fitradio.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class RewardedAdManager {

    private static Context appContext;
    /**
     * Tried in order from adIndex; the index moves only on no-fill errors and goes back to 0 after
     * the last unit.
     */
    private static ArrayList<String> adUnitIds = new ArrayList<String>() {{
        add("ca-mb-app-pub-0000000000000000/0000000000/0000000001");
        add("ca-mb-app-pub-0000000000000000/0000000000/0000000002");
        add("ca-mb-app-pub-0000000000000000/0000000000/0000000003");
        add("ca-mb-app-pub-0000000000000000/0000000000/0000000004");
    }};
    private static RewardedVideoAd rewardedAd;
    private static int adIndex;
    /**
     * Set when a request is sent and cleared in both load callbacks, so loadAd never sends a
     * second request while one is pending.
     */
    private static boolean loading;

    /**
     * The most recently added listener; only it receives reward callbacks, while callbacks
     * receives load notifications.
     */
    private static AdRewardListener listener;
    private static HashSet<AdRewardListener> callbacks = new HashSet<>();

    /**
     * Start time of the current request; both load callbacks subtract it to report the load cost
     * to logAdLoad.
     */
    static long lastRequestTime;

    public interface AdRewardListener {
        void onReward(int state);
    }

    /**
     * Message 1 clears any other queued retries before loading, so overlapping failure timers lead
     * to a single load.
     */
    private static Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    retryHandler.removeCallbacksAndMessages(null);
                    loadAd();
                    break;
            }
        }
    };

    /**
     * Needs init to have created rewardedAd first. Skips when an ad is already loaded or a request
     * is pending.
     */
    public static void loadAd() {
        if (!rewardedAd.isLoaded() && !loading) {
            loading = true;
            AdRequest request = new AdRequest.Builder().build();
            rewardedAd.loadAd(adUnitIds.get(adIndex), request);
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Replaces the reward target and adds to the load-notification set; since it is a HashSet,
     * adding the same listener twice keeps one entry.
     */
    public static void addListener(AdRewardListener rewardListener) {
        listener = rewardListener;
        callbacks.add(rewardListener);
    }

    /**
     * Clears the reward target only if it is this listener.
     */
    public static void removeListener(AdRewardListener rewardListener) {
        if (listener == rewardListener) {
            listener = null;
        }
        callbacks.remove(rewardListener);
    }

    /**
     * Stores the context on every call but creates the ad and starts loading only on the first
     * call.
     */
    public static void init(Context applicationContext) {
        appContext = applicationContext;

        if (rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(applicationContext);
            rewardedAd.setRewardedVideoAdListener(new RewardedAdListener());
            loadAd();
        }
    }

    private static class RewardedAdListener implements RewardedVideoAdListener {

        @Override
        public void onRewardedVideoAdLoaded() {
            AnalyticsTracker.logAdLoad(System.currentTimeMillis() - lastRequestTime, -1);
            loading = false;

            Logger.logInfo("onRewardedVideoAdLoaded");
            // State 2 goes to every registered listener through notifyReward.
            notifyReward(2);
            AnalyticsTracker.logAdmobReward("Loaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.logInfo("onRewardedVideoAdOpened");
            AnalyticsTracker.logAdmobReward("Opened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Logger.logInfo("onRewardedVideoStarted");
            AnalyticsTracker.logAdmobReward("Started");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.logInfo("onRewardedVideoAdClosed");
            // Closing a shown ad starts loading the next one right away.
            loadAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Logger.logInfo("onRewarded " + rewardItem.getType() + ", " + rewardItem.getAmount());
            AnalyticsTracker.logAdmobReward("Rewarded=" + rewardItem.getAmount());
            if (listener != null) {
                // State 5 goes only to the latest listener from addListener.
                listener.onReward(5);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Logger.logInfo("onRewardedVideoAdLeftApplication");
            AnalyticsTracker.logAdmobReward("LeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            AnalyticsTracker.logAdLoad(System.currentTimeMillis() - lastRequestTime, errorCode);
            loading = false;

            // on no fill try the next ad unit right away; after the last one, wait longer
            long delay = 60000;
            // With four units: a no-fill at index 1 moves to 2 and retries after 10 ms; a no-fill
            // at index 3 goes back to 0 and waits 600000 ms (ten minutes). Any other error keeps
            // the index and retries after 60000 ms.
            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                AnalyticsTracker.logAdmobReward("adNoFill_" + adIndex);
                adIndex += 1;
                if (adIndex < RewardedAdManager.adUnitIds.size()) {
                    delay = 10;
                } else {
                    delay = 600000;
                    adIndex = 0;
                }
            }

            retryHandler.sendEmptyMessageDelayed(1, delay);

            Logger.logError("onRewardedVideoAdFailedToLoad " + errorCode);
            AnalyticsTracker.logAdmobReward("errorCode=" + errorCode);
        }
    }

    /**
     * Calls every listener in the callbacks set, in HashSet order, with the given state.
     */
    private static void notifyReward(int state) {

        Iterator<AdRewardListener> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            AdRewardListener listener = iterator.next();
            listener.onReward(state);
        }

    }


}
