/*
 * Robolectric tests for the store web page, the unlock tip screen and the install-referrer
 * receiver. Each builds its component, drives it through views, WebViewClient callbacks or a
 * broadcast, and checks the intents it starts, the result it sets or what it logs.
 */
package com.brirerex.workout.fitradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirerex.workout.fitradio.activity.UnlockTipActivity;
import com.brirerex.workout.fitradio.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /** The store page loads over https, uncovers when finished, sends links to the browser logging product ids; back closes it. */
    @Test
    public void storePage() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // The client is taken from the shadow so the test can call page callbacks itself; no page
        // really loads.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals("https://store.example/", shadowOf(web).getLastLoadedUrl());
        View cover = a.findViewById(R.id.cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Finishing a page hides the cover that hid the WebView while it loaded.
        client.onPageFinished(web, "");
        assertEquals(View.GONE, cover.getVisibility());

        // A long product link, a short one and a link without /gp/product/: each is taken from the
        // WebView and opened as ACTION_VIEW.
        for (String url : new String[] {"http://s/gp/product/B00ABCDEFGH", "http://s/gp/product/B00", "http://s.e/B00XYZXYZXY"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + url, view.getAction() + view.getDataString());
        }
        // Only the long product link logs an id, cut to its first ten characters, B00ABCDEFG; the
        // other two log nothing starting with B00.
        assertArrayEquals(new Object[] {"B00ABCDEFG at"}, ShadowLog.getLogsForTag("Workout Music").stream()
                .filter(l -> l.msg.startsWith("B00")).map(l -> l.msg.substring(0, 13)).toArray());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Close finishes with no result; the trial and ad buttons give 10 and 20 with the intent's action. */
    @Test
    public void unlockTip() {
        // Each pair is a button and the result code expected after clicking it; 0 stands for no
        // result.
        int[][] cases = {{R.id.close, 0}, {R.id.unlock_btn_trail, 10}, {R.id.unlock_btn_ad, 20}};
        for (int[] c : cases) {
            // The action X lets the check confirm that the result intent is the one the screen was
            // started with.
            Intent in = new Intent("X");
            UnlockTipActivity a = Robolectric.buildActivity(UnlockTipActivity.class, in).setup().get();
            a.findViewById(c[0]).performClick();
            assertTrue(a.isFinishing());
            ShadowActivity s = shadowOf(a);
            assertEquals(c[1], s.getResultCode());
            // Close leaves the result intent null; the other two buttons return an intent carrying
            // action X.
            assertEquals(c[1] == 0 ? null : "X", c[1] == 0 ? s.getResultIntent() : s.getResultIntent().getAction());
        }
    }

    /** The install-referrer broadcast reaches the receiver, which hands it to AppsFlyer's. */
    @Test
    public void installReferrer() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=t"));
        // Broadcasts go through the main looper, so it is idled before the receiver's log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onReceive com.android.vending.INSTALL_REFERRER referrer=utm_source=t",
                ShadowLog.getLogsForTag("SingleInstallBroadcastReceiver").get(0).msg);
    }
}
