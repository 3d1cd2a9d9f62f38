/*
 * Runs the main screen: a tabbed pager of track lists, plus a side drawer with unlock, feedback,
 * share and rate actions. onCreate builds the views, registers with RewardedAdManager (removed
 * again in onDestroy), may show the rating dialog once per calendar day after a first purchase,
 * and then reports the days since first open to AppsFlyer and Facebook. The rating dialog can be
 * opened from the drawer, from that daily check, or from the first back press. Any press of its
 * button stores "settingRated", which stops both automatic paths. The AppState.playing flag
 * decides whether the unlock and ad entries appear, whether onResume makes its interstitial calls,
 * and it is set by the key sequence in onKeyDown.
 */
package com.brirerex.workout.fitradio.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.ralveren.adsdk.c_2;
import com.ralveren.adsdk.i.d;
import com.brirerex.workout.fitradio.R;
import com.brirerex.workout.fitradio.fragment.AudioListFragment;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.Logger;
import com.brirerex.workout.fitradio.support.Prefs;
import com.brirerex.workout.fitradio.support.RewardedAdManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AudioActivity extends UnlockActivity implements RewardedAdManager.AdRewardListener {

    /**
     * Set in initViews, so initViews must run before the menu listeners or onBackPressed use it.
     */
    private DrawerLayout drawer;

    /**
     * Holds the dialog most recently built by showRatingDialog; the dialog's own click handlers
     * dismiss it through this field.
     */
    AlertDialog ratingDialog;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Key codes typed on tab index 2 are appended here as decimal text; lastKeyTime marks the
     * start of the current typing window, and 0 means no window is open.
     */
    String keyBuffer = "";
    long lastKeyTime = 0;

    /**
     * Static, so any Context can call it. It sends plain text made of the share_info string
     * followed by a share-tagged install link, and lets the user pick the target app from a
     * chooser.
     */
    public static void shareApp(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_info)
                        + "https://app.appsflyer.com/com.brirerex.workout.fitradio?pid=SHARE&utm_source=SHARE");
        context.startActivity(Intent.createChooser(sendIntent, "share"));
    }

    /**
     * Opens a mail chooser with ACTION_SENDTO. The body is feedback_msg formatted with a fixed
     * version string, followed by extraText: star characters from the rating dialog, or empty from
     * the drawer.
     */
    private void sendFeedback(String extraText) {
        Uri uri = Uri.parse("mailto:feedback@mail.example");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_msg, "1.0.187") + extraText);
        startActivity(Intent.createChooser(sendIntent, "Please select your mail client"));
    }

    /**
     * The first call stores the current time under "firstOpenTime", so that launch reports 0 days
     * and later launches measure from it.
     */
    private void trackDaysSinceInstall() {
        long firstOpenTime = (long) Prefs.get("firstOpenTime", 0L);
        if (firstOpenTime == 0L) {
            firstOpenTime = System.currentTimeMillis();
            Prefs.put("firstOpenTime", firstOpenTime);
        }

        long curTime = System.currentTimeMillis();

        Map<String, Object> eventValue = new HashMap<String, Object>();
        long dur = curTime - firstOpenTime;
        // 1000L makes the product a long: 86,400,000 ms per day, and the division truncates to
        // whole days.
        long days = dur / (1000L * 60 * 60 * 24);

        eventValue.put("days", days);

        Bundle params = new Bundle();
        params.putLong("days", days);

        // Buckets use strict "greater than" on the raw milliseconds, so the event name can lag the
        // days value. For example, exactly 172,800,000 ms elapsed is not more than two days, so it
        // logs "day1" with days = 2. More than six days always logs "daylong".
        if (dur > 86400000L * 6) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "daylong", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("daylong", params);
        } else if (dur > 86400000L * 5) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "day5", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("day5", params);
        } else if (dur > 86400000L * 4) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "day4", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("day4", params);
        } else if (dur > 86400000L * 3) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "day3", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("day3", params);
        } else if (dur > 86400000L * 2) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "day2", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("day2", params);
        } else if (dur > 86400000L) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "day1", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("day1", params);
        } else {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "day0", eventValue);
            AppEventsLogger.newLogger(getApplicationContext()).logEvent("day0", params);
        }
    }

    /**
     * Wires the pager, tabs and drawer entries. The pager's count and titles come from
     * AppState.tabNames, so that list must be filled before this runs.
     */
    private void initViews() {
        drawer = findViewById(R.id.drawer_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                // Each page gets a new AudioListFragment whose "type" argument is its position,
                // which the fragment uses as its tab index.
                Fragment fragment = new AudioListFragment();
                Bundle args = new Bundle();
                args.putInt("type", i);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return AppState.tabNames.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return AppState.tabNames.get(i);
            }
        });
        // Runs after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.logViewShow("menu", "");
                drawer.openDrawer(Gravity.START);
            }
        });

        View unlockView = findViewById(R.id.menu_unlock);

        // AppState.playing is checked only once, when the views are built. A later change to the
        // flag does not show or hide these entries.
        if (AppState.playing) {
            unlockView.setVisibility(View.GONE);
        } else {
            unlockView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    drawer.closeDrawer(Gravity.START);
                    onPurchaseClick("menu", "");
                }
            });
        }

        View killView = findViewById(R.id.kill_ad);

        if (AppState.playing) {
            killView.setVisibility(View.GONE);
        } else {
            killView.setVisibility(View.VISIBLE);

            killView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPurchaseClick("adBtn", "");
                }
            });
        }

        findViewById(R.id.menu_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                sendFeedback("");
            }
        });

        findViewById(R.id.menu_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                shareApp(AudioActivity.this);
            }
        });

        findViewById(R.id.menu_rate_us).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                showRatingDialog();
            }
        });

    }

    /**
     * The rate button's label and tip change with the rating: exactly 5.0 gets the store wording
     * and any other value gets the feedback wording. The first rating change enables the button.
     */
    private void showRatingDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.rating_us_view, null);
        dialogView.findViewById(R.id.head).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
        final TextView tipView = dialogView.findViewById(R.id.rate_us_tip);
        final Button rateBtn = dialogView.findViewById(R.id.rate_us_btn);
        final RatingBar bar = dialogView.findViewById(R.id.rating);

        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rateBtn.setEnabled(true);

                if (rating == 5.0f) {
                    tipView.setText(R.string.rateus_tip);
                    rateBtn.setText(R.string.rateus_btn);
                } else {
                    tipView.setText(R.string.rateus_tip_feedback);
                    rateBtn.setText(R.string.rateus_btn_feedback);
                }
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast truncates, so a rating of 4.5 becomes 4 and takes the feedback path.
                int ratLevel = (int) bar.getRating();
                // A full rating opens the store, anything lower opens the feedback mail
                if (ratLevel == 5) {
                    Uri uri = Uri.parse("market://details?id=" + "com.brirerex.workout.fitradio");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The store opens as a separate document task and is kept out of history, so
                    // returning leaves it behind.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.brirerex.workout.fitradio")));
                    }
                } else {
                    String preStr = "";
                    // Prefixes the mail body with one star character per rating level, then a
                    // blank line. For example, a rating of 3 gives three stars.
                    for (int i = 0; i < ratLevel; i++) {
                        preStr = preStr + "\u2606";
                    }
                    preStr += "\n\n";
                    sendFeedback(preStr);
                }

                // Set on both paths, so neither the daily prompt nor the exit prompt appears
                // again.
                Prefs.put("settingRated", true);
                // Logs the level and AppState.ready joined by a dash, for example "3-" followed by
                // that value.
                AnalyticsTracker.logRateUs("rate", ratLevel + "-" + AppState.ready);
                ratingDialog.dismiss();
            }
        });

        ratingDialog = new AlertDialog.Builder(this)
                .setView(dialogView).show();
        // A default ColorDrawable is transparent, so only the inflated layout's own background
        // shows.
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        AnalyticsTracker.logRateUs("show", "");
    }

    @Override
    protected void onUnlockResult(boolean result) {
        super.onUnlockResult(result);
        if (result) {
            // Redraws the pager after a successful unlock.
            viewPager.invalidate();
        }
    }

    @Override
    public void onReward(int type) {

    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // The first back press while no rating is stored shows the dialog and sets
            // "rateUsExit", so the next back press leaves normally. An open drawer is closed first
            // in every case.
            if (Prefs.getBoolean("rateUsExit") || Prefs.getBoolean("settingRated")) {
                super.onBackPressed();
            } else {
                Prefs.put("rateUsExit", true);
                showRatingDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        initViews();
        RewardedAdManager.addListener(this);

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());

        // Ask for a rating at most once per day after the first purchase
        if (!Prefs.getBoolean("settingRated")
                && Prefs.getBoolean("firstPurchase")) {
            int currentDay = (int) Prefs.get("rateUsShowDay", 0);
            if (currentDay != currentTime.get(Calendar.DAY_OF_YEAR)) {
                Prefs.put("rateUsShowDay", currentTime.get(Calendar.DAY_OF_YEAR));
                showRatingDialog();
            }
        }

        // Runs on every onCreate, including recreation, so one event is sent each time.
        trackDaysSinceInstall();
    }

    @Override
    protected void onDestroy() {
        // Removed before super so RewardedAdManager keeps no reference to this destroyed activity.
        RewardedAdManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logInfo(keyBuffer + ", index=" + viewPager.getCurrentItem());
        // A key sequence typed on the third tab within five seconds unlocks the app
        if (viewPager.getCurrentItem() == 2) {
            long curTime = System.currentTimeMillis();
            // lastKeyTime is set only by the first key. Every later key must arrive within 5000 ms
            // of that first key, not of the previous key.
            if (lastKeyTime == 0) {
                lastKeyTime = curTime;
                keyBuffer = "" + keyCode;
            } else {
                if (curTime - lastKeyTime <= 5000) {
                    keyBuffer += keyCode;
                    if (keyBuffer.equals("252425242524")) {
                        Logger.logInfo("tmp unlock");
                        AppState.playing = true;
                        // Passes the new flag value to d.
                        d.a(getApplicationContext()).b(AppState.playing);
                    }
                } else {
                    // A key after the window ends clears the state and is itself dropped; the next
                    // key opens a new window.
                    keyBuffer = "";
                    lastKeyTime = 0;
                }
            }
        }
        // The super result is always returned, so keys keep their normal behaviour whether or not
        // they are buffered.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // b("interstitial") is called only when a("interstitial") returns false and
        // AppState.playing is false.
        if (!c_2.a(getApplicationContext()).a("interstitial")) {
            if (!AppState.playing) {
                c_2.a(getApplicationContext()).b("interstitial");
            }
        }
    }
}
