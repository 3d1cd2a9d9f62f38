package com.brirerex.workout.fitradio.activity;

import static android.content.Intent.EXTRA_TEXT;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import com.android.vending.billing.BillingServiceStandIn;
import com.brirerex.workout.fitradio.AppTest;
import com.brirerex.workout.fitradio.R;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.Prefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** AudioActivity's menu, rating, subscription and key sequence. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTest {

    private static final String APP = "com.brirerex.workout.fitradio";
    private final BillingServiceStandIn billing = new BillingServiceStandIn();

    /** Starts AudioActivity, with Play services and billing when play. */
    private AudioActivity start(boolean play) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (play) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND")
                            .setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "Billing"), billing);
        }
        AudioActivity a = Robolectric.buildActivity(AudioActivity.class).setup().get();
        // Runs the posted callbacks, such as the rewarded ad's no-fill failure and the remote
        // config fetch completion, before the test looks at the activity.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static void click(AudioActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets work the click handler posted finish before the caller
        // checks anything.
        shadowOf(getMainLooper()).idle();
    }

    /** The intent that the activity sent last, out of its chooser if any. */
    private static Intent sent(AudioActivity a) {
        // getNextStartedActivity removes the intent from the queue, so each call gives the next
        // one sent; a chooser intent carries the real one in EXTRA_INTENT.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.hasExtra(Intent.EXTRA_INTENT) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    private static String mail(AudioActivity a) throws Exception {
        // The expected feedback text is the feedback_msg string formatted with the installed
        // versionName.
        return a.getString(R.string.feedback_msg,
                a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName);
    }

    private static boolean logged(String tag, String msg) {
        // Matches by prefix, and ShadowLog keeps lines until cleared, so a line logged earlier in
        // the test still counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    /** Draws the window while the clock runs, so the drawer settles. */
    private static void settle(AudioActivity a) {
        View decor = a.getWindow().getDecorView();
        Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), ARGB_8888));
        // DrawerLayout continues its settle animation from computeScroll, which runs while
        // drawing, so each of the 30 steps advances the clock 50 ms and draws once: 1.5 s in all.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(c);
        }
    }

    /** The menu opens the drawer and back closes it; share and feedback send their texts. */
    @Test
    public void menuOpensDrawerSharesAndSendsFeedback() throws Exception {
        AudioActivity a = start(false);
        DrawerLayout d = a.findViewById(R.id.drawer_layout);
        click(a, R.id.main_menu);
        settle(a);
        assertTrue(d.isDrawerOpen(Gravity.START));
        a.onBackPressed();
        settle(a);
        assertFalse(d.isDrawerOpen(Gravity.START));
        click(a, R.id.menu_share);
        // The shared text is the share_info string followed by an AppsFlyer link carrying the app
        // id and SHARE as both pid and utm_source.
        assertEquals(a.getString(R.string.share_info) + "https://app.appsflyer.com/" + APP
                + "?pid=SHARE&utm_source=SHARE", sent(a).getStringExtra(EXTRA_TEXT));
        click(a, R.id.menu_feedback);
        Intent m = sent(a);
        assertEquals("mailto", m.getData().getScheme());
        assertEquals(mail(a), m.getStringExtra(EXTRA_TEXT));
    }

    /** Rates from the menu (the button waits for stars); gives what that sent. */
    private static Intent rate(AudioActivity a, int stars) {
        click(a, R.id.menu_rate_us);
        Dialog d = ShadowDialog.getLatestDialog();
        View b = d.findViewById(R.id.rate_us_btn);
        // The rate button stays disabled until a star count is set.
        assertFalse(b.isEnabled());
        ((RatingBar) d.findViewById(R.id.rating)).setRating(stars);
        assertTrue(b.isEnabled());
        b.performClick();
        assertTrue(Prefs.getBoolean("settingRated"));
        // Setting it back lets a second call in the same test start unrated again.
        Prefs.put("settingRated", false);
        return sent(a);
    }

    /** Five stars open the store page, fewer the feedback mail with the stars. */
    @Test
    public void ratingGoesToStoreOrMail() throws Exception {
        AudioActivity a = start(false);
        // Three stars give the feedback mail followed by three star characters and two newlines;
        // five stars give the store page for the app id instead.
        assertEquals(mail(a) + "\u2606\u2606\u2606\n\n", rate(a, 3).getStringExtra(EXTRA_TEXT));
        assertEquals("market://details?id=" + APP, rate(a, 5).getDataString());
    }

    /** The dialog shows on the first back with nothing rated, and daily after a first purchase. */
    @Test
    public void ratingAskedOnFirstBackAndDailyAfterPurchase() {
        AudioActivity a = start(false);
        a.onBackPressed();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The first back only shows the dialog; the second one finishes the activity.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        start(false);
        // The same dialog still being the latest means the next start showed none.
        assertSame(shown, ShadowDialog.getLatestDialog());
        Prefs.put("firstPurchase", true);
        start(false);
        // Java evaluates arguments left to right, so the first argument is the old dialog while
        // shown is updated to the new one for the next check.
        assertNotSame(shown, shown = ShadowDialog.getLatestDialog());
        start(false);
        assertSame(shown, ShadowDialog.getLatestDialog());
        // rateUsShowDay is reset here, yet with settingRated true the dialog still stays out.
        Prefs.put("rateUsShowDay", 0);
        Prefs.put("settingRated", true);
        start(false);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Unlock and remove-ads buy their subscriptions: Play asked for, unpaid fails, owned makes VIP. */
    @Test
    public void unlockBuysSubscription() throws Exception {
        click(start(false), R.id.kill_ad);
        // Without the Play services package, the purchase stops at a toast.
        assertEquals("please install google play first", ShadowToast.getTextOfLatestToast());
        AudioActivity a = start(true);
        click(a, R.id.menu_unlock);
        assertTrue(logged("BillingServiceStandIn", "getBuyIntent " + APP + " sub_1_menu subs: 3"));
        assertTrue(logged("AppsFlyerLib", "trackEvent purchaseFail"));
        assertFalse(AppState.playing || logged("AdPolicy", "setVip true"));
        billing.addOwnedPurchase("{\"productId\":\"sub_1_music\"}", "sig");
        // Clearing the flag first means the later wasInvalidated check sees only an invalidation
        // caused by this purchase.
        shadowOf(a.viewPager).clearWasInvalidated();
        // With sub_1_music recorded as owned, getBuyIntent answers 7, and the activity is expected
        // to grant VIP from that answer.
        click(a, R.id.kill_ad);
        assertTrue(AppState.playing && Prefs.getBoolean("isVIP") && Prefs.getBoolean("firstPurchase"));
        assertTrue(logged("AdPolicy", "setVip true") && shadowOf(a.viewPager).wasInvalidated());
        a = start(true);
        // A fresh activity with the purchase still recorded hides both purchase buttons.
        assertEquals(View.GONE, a.findViewById(R.id.kill_ad).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.menu_unlock).getVisibility());
    }

    /** Hands over a billing reply; checks the branch logged and whether it failed. */
    private static void reply(AudioActivity a, Intent data, int result, String event, boolean fails) {
        // Clearing the log first means only this reply's lines are matched.
        ShadowLog.clear();
        a.onActivityResult(10, result, data);
        // The trailing space keeps an event name from matching a longer one that starts with it;
        // event also labels which case failed.
        assertTrue(event, logged("FirebaseAnalytics", "logEvent purchase" + event + " "));
        assertEquals(event, fails, logged("AppsFlyerLib", "trackEvent purchaseFail"));
    }

    private static Intent data(int code, String json) {
        return new Intent().putExtra("RESPONSE_CODE", code).putExtra("INAPP_PURCHASE_DATA", json);
    }

    /** Each billing reply takes its branch: success makes VIP, owned is left, the rest fail. */
    @Test
    public void billingRepliesTakeTheirBranch() {
        AudioActivity a = start(true);
        String json = "{\"productId\":\"sub_1_menu\"}";
        // Result -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; a null intent fails whatever
        // the result.
        reply(a, null, -1, "nullIntent", true);
        reply(a, data(1, null), 0, "purchaseCanceled", true);
        reply(a, data(2, null), 0, "GPConnectionTimeout", true);
        // Response code 7, already owned, is the only non-success reply not counted as a failure.
        reply(a, data(7, null), 0, "ownedProduct", false);
        // A valid reply with code 0 still fails when the activity result is canceled, and one with
        // JSON that cannot be parsed fails even when the result is OK.
        reply(a, data(0, json), 0, "warn", true);
        reply(a, data(0, "x"), -1, "error", true);
        reply(a, data(0, json), -1, "purchaseSuccess", false);
        assertTrue(AppState.playing && Prefs.getBoolean("isVIP"));
    }

    private static void keys(AudioActivity a, int... codes) {
        for (int k : codes) {
            // Only key-down events are sent, which is what the sequence is counted on.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
        }
    }

    /** Keys 25,24,25,24,25,24 within five seconds on the third tab make the user VIP; elsewhere not. */
    @Test
    @Config(instrumentedPackages = "com.brirerex.workout.fitradio.activity") // its clock is the looper's
    public void keySequenceOnThirdTabMakesVip() {
        AudioActivity a = start(false);
        keys(a, 25, 24, 25, 24, 25, 24);
        // On the first tab the full sequence does nothing.
        assertFalse(AppState.playing);
        a.viewPager.setCurrentItem(2);
        keys(a, 25, 24, 25);
        // Six seconds of looper time pass between the two halves, so the sequence spans more than
        // five seconds and is not accepted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        keys(a, 24, 25, 24);
        assertFalse(AppState.playing);
        // A fresh activity is used so keys pressed on the earlier one do not count toward this
        // sequence.
        a = start(false);
        a.viewPager.setCurrentItem(2);
        keys(a, 25, 24, 25, 24, 25, 24);
        assertTrue(AppState.playing && logged("AdPolicy", "setVip true"));
    }
}
