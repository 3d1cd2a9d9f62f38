package com.brirerex.workout.fitradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brirerex.workout.fitradio.activity.AudioActivity;
import com.brirerex.workout.fitradio.activity.SplashActivity;
import com.brirerex.workout.fitradio.network.JsonFetcher;
import com.brirerex.workout.fitradio.service.MediaPlayerService;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.Prefs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    static final String CFG = ("{'audio_list':[{'tab':'A','list':[" + track(11) + "]},{'tab':'B','list':["
            + track(21) + "," + track(22) + "]}]}").replace('\'', '"');

    static String track(int id) {
        return "{'id':" + id + ",'title':'T','img':'i','audio':'a','local':0,'locked':0,'new':0}";
    }

    static void tap(View v, float yShare) {
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, v.getWidth() / 2f, v.getHeight() * yShare, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the splash to finish into the main screen. */
    static void entered(SplashActivity splash) throws Exception {
        idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A later launch (guide seen); gives the milliseconds it took to enter. */
    static long launch() throws Exception {
        Prefs.put("splashGuide", true);
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.viewpager).getVisibility());
        entered(splash);
        return System.currentTimeMillis() - start;
    }

    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Workout Music").stream().anyMatch(l -> l.msg.contains(text));
    }

    static void assertStart(int tab, int index, String... tabs) {
        assertEquals(Arrays.asList(tabs), AppState.tabNames);
        assertEquals(tab, MediaPlayerService.tabIndex);
        assertEquals(index, MediaPlayerService.audioIndex);
    }

    /** The last guide page opens the policy on its link, else stores the guide seen and enters; a later launch skips it. */
    @Test
    public void guideOpensPolicyThenEntersAndIsSkippedLater() throws Exception {
        serveConfig(404, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        idleUntil(() -> true);
        View last = StartTest.currentPage(pager);
        tap(last, 0.9f);
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + "http://policy.example/policy.html", policy.getAction() + policy.getDataString());
        assertFalse(splash.isFinishing() || Prefs.getBoolean("splashGuide"));

        tap(last, 0.5f);
        assertTrue(Prefs.getBoolean("splashGuide"));
        entered(splash);
        assertTrue(launch() >= 1000);
    }

    /** The remote config, asked for over https, fills the tabs and tracks, is cached, and the saved audio id picks the start. */
    @Test
    public void remoteConfigIsUsedAndCached() throws Exception {
        serveConfig(200, CFG);
        Prefs.put("curAudioID", 22);
        launch();
        assertStart(1, 1, "A", "B");
        assertEquals(CFG, Prefs.get("audioList2", ""));
        assertTrue(requested.startsWith("https://"));
    }

    /** A remote answer that doesn't parse gives way to the bundled config, or to a cached one. */
    @Test
    public void cachedConfigIsUsedWhenRemoteDoesNotParse() throws Exception {
        serveConfig(200, "x");
        launch();
        assertStart(0, 0, "Running", "Cycling", "Yoga");
        Prefs.put("audioList2", CFG);
        Prefs.put("curAudioID", 21);
        launch();
        assertStart(1, 0, "A", "B");
    }

    /** A failed request is described by its status code or error kind; a silent server is given up in 3 s; bundled config used. */
    @Test
    public void failedRequestIsDescribedAndEnds() throws Exception {
        serveConfig(500, "{}");
        launch();
        assertTrue(logged("errCode 500, cost "));
        assertStart(0, 0, "Running", "Cycling", "Yoga");
        assertEquals("", Prefs.get("audioList2", ""));

        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            JsonFetcher.queue.stop();
            JsonFetcher.queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
                    new HurlStack(u -> "http://127.0.0.1:" + mute.getLocalPort()));
            assertTrue(launch() < 6000);
        }
        assertTrue(logged("TimeoutError, cost "));
    }
}
