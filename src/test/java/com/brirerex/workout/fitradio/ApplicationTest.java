package com.brirerex.workout.fitradio;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirerex.workout.fitradio.activity.SplashActivity;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start-up jobs of Application.onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest extends AppTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /** Messages logged under tag that hold part. */
    static List<String> logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
                .filter(m -> m.contains(part)).collect(Collectors.toList());
    }

    /** A later launch: onCreate again with the prefs kept. */
    private void relaunch() {
        app.onCreate();
        looper.idle();
    }

    /** With no Play Store the referrer query fails: stored and attributed Non-organic. */
    @Test
    public void referrerWithoutPlayStoreIsNonOrganic() {
        assertEquals(asList("send {category=referrer3, action=FEATURE_NOT_SUPPORTED, label=0}"),
                logs("Tracker", "referrer3"));
        assertEquals(false, Prefs.get("isOrganic", true));
        assertEquals(asList("setAttribution Non-organic "), logs("AdSdk", "setAttribution"));
    }

    /** The launcher shortcut for the splash is broadcast on the first launch only. */
    @Test
    public void shortcutIsSentOnce() {
        relaunch();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }

    /** The stored VIP flag reaches AppState.playing and the ad policy. */
    @Test
    public void vipFlagReachesStateAndAdPolicy() {
        assertFalse(AppState.playing);
        Prefs.put("isVIP", true);
        relaunch();
        assertTrue(AppState.playing);
        assertEquals(asList("setVip false", "setVip true"), logs("AdPolicy", "setVip"));
    }

    /** Basic config: the remote value; with the debug marker the file, else the asset. */
    @Test
    public void basicConfigComesFromRemoteOrDebugFiles() throws Exception {
        looper.idle();
        File dir = app.getExternalFilesDir("config");
        new File(dir, "debug").createNewFile();
        File file = new File(dir, "basic_config");
        Files.write(file.toPath(), "fromFile".getBytes());
        relaunch();
        file.delete();
        relaunch();
        assertEquals(asList("config basic_config = ", "config basic_config = fromFile",
                "config basic_config = {}\n"), logs("basic", "config "));
    }

    /** No fill tries the next ad unit in 10 ms; after the last, the first in 10 min. */
    @Test
    public void rewardedAdsCycleThroughUnits() {
        looper.idleFor(Duration.ofMillis(600029));
        assertEquals("1234", units());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals("12341", units());
    }

    /** Last digits of the ad units loaded. */
    private static String units() {
        return logs("RewardedVideoAd", "loadAd").stream()
                .map(m -> m.substring(m.indexOf(':') - 1, m.indexOf(':'))).collect(Collectors.joining());
    }

    /** The bundled config is loaded; a saved audio id is restored on the next launch. */
    @Test
    public void bundledConfigLoadedAndAudioIdRestored() {
        assertEquals(asList("Running", "Cycling", "Yoga"), AppState.tabNames);
        assertEquals(-1, AppState.curAudioId);
        Prefs.put("curAudioID", 5);
        relaunch();
        assertEquals(5, AppState.curAudioId);
    }
}
