/*
 * Robolectric tests that drive AudioActivity against the bundled config: tabs and rows, playing
 * tracks through MediaPlayerService, rewarded ad callbacks, interstitials and the
 * days-since-first-open event. start and list build the screen and reach a tab's ListView, tap
 * hands any intents the click produces to the service, and row, shown and footer read the views
 * back as short strings. AppTest restores the static state after each test, so each test starts
 * from a fresh launch.
 */
package com.brirerex.workout.fitradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.*;

import com.brirerex.workout.fitradio.activity.AudioActivity;
import com.brirerex.workout.fitradio.service.MediaPlayerService;
import com.brirerex.workout.fitradio.support.*;
import com.google.android.gms.ads.reward.*;

import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** The main screen's jobs on the bundled config. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to move install and first-open times
     * into the past.
     */
    private static final long DAY = 86400000L;
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Created only in tapsPlayStopAndSwitchTracks. In every other test it stays null, and tap
     * throws away the intents it collects.
     */
    private ServiceController<MediaPlayerService> service;

    /**
     * setup runs create, start and resume. idleUntil(() -> true) idles the main looper once before
     * its check, so work posted during start-up has run.
     */
    private static AudioActivity start() throws Exception {
        AudioActivity a = Robolectric.buildActivity(AudioActivity.class).setup().get();
        idleUntil(() -> true);
        return a;
    }

    /**
     * Selecting the tab makes the ViewPager build that page. FragmentPagerAdapter tags its
     * fragments "android:switcher:<pager id>:<position>", so this lookup finds the fragment for
     * the given tab.
     */
    private static ListView list(AudioActivity a, int tab) throws Exception {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idleUntil(() -> true);
        return a.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + tab).getView().findViewById(R.id.list);
    }

    /**
     * Advances the looper's clock by ms and runs every delayed message that falls due in that
     * span, such as the countdown ticks.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a row; the service, if any, gets each intent the app sent. */
    private void tap(ListView l, int i) {
        // The null view works here; i is passed as both the position and the id.
        l.performItemClick(null, i, i);
        // Robolectric records startService calls instead of running them. This loop drains every
        // recorded intent and delivers each, in the order sent, to the one created service.
        for (Intent in; (in = shadowOf(app).getNextStartedService()) != null; ) {
            if (service != null) {
                service.withIntent(in).startCommand(0, 0);
            }
        }
        // Gives the work posted by the click and by the service 50 ms of clock time to run.
        idle(50);
    }

    private static String logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg)
                .filter(m -> m.contains(part)).collect(Collectors.joining("; "));
    }

    private static String row(ListView l, int i) {
        View r = l.getChildAt(i);
        return ((TextView) r.findViewById(R.id.ai_title)).getText() + " " + r.getTag()
                + (r.findViewById(R.id.ai_new).getVisibility() == View.VISIBLE ? " new" : "");
    }

    /** A track row's state: loading, the time left, or stop. */
    private static String shown(ListView l, int i) {
        // Loading is checked first, so a row that shows the spinner reads "loading" whatever the
        // time view holds.
        View r = l.getChildAt(i);
        TextView time = r.findViewById(R.id.ai_time);
        return r.findViewById(R.id.ai_loading).getVisibility() == View.VISIBLE ? "loading"
                : time.getVisibility() == View.VISIBLE ? time.getText().toString() : "stop";
    }

    /** The last row for an install some days ago: the day count and its drawable. */
    private String footer(long days) throws Exception {
        // Moves the package's first install time back by whole days. For example, footer(3) sets
        // it 3 × 86 400 000 = 259 200 000 ms before now.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - days * DAY;
        // Rows 0 and 1 of the first tab are tracks; child 2 is the day row.
        View r = list(start(), 0).getChildAt(2);
        return ((TextView) r.findViewById(R.id.day_num)).getText() + "" + shadowOf(
                ((ImageView) r.findViewById(R.id.day_end)).getDrawable()).getCreatedFromResId();
    }

    /** Tabs and rows as the config has them, and the days since install in the last row. */
    @Test
    public void showsConfigTabsTracksAndDaysSinceInstall() throws Exception {
        // The count shown is the days since install plus one: 0 days shows 1 with day_end, and 3
        // days shows 4 with days_end.
        assertEquals("1 " + R.drawable.day_end, footer(0));
        assertEquals("4 " + R.drawable.days_end, footer(3));
        AudioActivity a = start();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        String names = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names += tabs.getTabAt(i).getText() + " ";
        }
        assertEquals("Running Cycling Yoga ", names);
        ListView run = list(a, 0);
        assertEquals("Morning Run file:///android_asset/img/run_1.png", row(run, 0));
        assertEquals("Tempo Run file:///android_asset/img/run_2.png new", row(run, 1));
        assertEquals("Road Sprint http://media.example/img/cycle_2.png", row(list(a, 1), 1));
    }

    /** Taps play (loading, then the time left counting down), stop and switch, an asset or a URL; the service's end stops it. */
    @Test
    public void tapsPlayStopAndSwitchTracks() throws Exception {
        List<DataSource> sources = new ArrayList<>();
        // Records every DataSource handed to a MediaPlayer and reports each one as 5000 ms long,
        // ready after a 100 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(5000, 100);
        });
        // The service is created but not started; tap delivers the activity's intents to this
        // instance.
        service = Robolectric.buildService(MediaPlayerService.class).create();
        AudioActivity a = start();
        ListView l = list(a, 0);
        tap(l, 0);
        // Right after the tap the player is still preparing (100 ms), so the row shows the
        // spinner.
        assertEquals("loading", shown(l, 0));
        idle(1100);
        // About one second after preparing, 5000 ms of track leaves 4 s, shown as 00:00:04; one
        // more second gives 00:00:03.
        assertEquals("00:00:04", shown(l, 0));
        idle(1000);
        assertEquals("00:00:03", shown(l, 0));
        assertEquals("send {category=play, action=1sec, label=Morning Run}; "
                + "send {category=play, action=half, label=Morning Run}", logs("Tracker", "y=play"));
        // Starting row 0 saves its audio id, 101, under curAudioID.
        assertEquals(101, Prefs.get("curAudioID", 0));
        tap(l, 1);
        idle(100);
        // Tapping another row stops the first, whose row goes back to stop; the new one shows its
        // full 5 s once prepared.
        assertEquals("stop 00:00:05", shown(l, 0) + " " + shown(l, 1));
        tap(l, 1);
        // A second tap on the playing row stops it, leaving no row playing.
        assertEquals("stop stop", shown(l, 0) + " " + shown(l, 1));
        assertFalse(MediaPlayerService.isPlaying);
        l = list(a, 1);
        tap(l, 1);
        idle(100);
        assertEquals("00:00:05", shown(l, 1));
        // A track on the second tab is played from its remote URL, which is the last source the
        // player received.
        assertEquals(DataSource.toDataSource("http://media.example/audio/cycle_2.mp3"),
                sources.get(sources.size() - 1));
        service.destroy();
        // Destroying the service and running past the 5000 ms length leaves nothing playing and
        // the row back at stop.
        idle(6000);
        assertFalse(MediaPlayerService.isPlaying);
        assertEquals("stop", shown(l, 1));
    }

    /** The main screen as a test sees it: the rewarded ad states it is told of. */
    public static class RewardedAudioActivity extends AudioActivity {
        /**
         * Each type passed to onReward, in order of arrival.
         */
        final List<Integer> rewards = new ArrayList<>();

        @Override
        public void onReward(int type) {
            rewards.add(type);
        }
    }

    /** The rewarded ad's load (2) and reward (5) reach the main screen until it is destroyed. */
    @Test
    public void rewardedAdReachesMainScreen() throws Exception {
        ActivityController<RewardedAudioActivity> c =
                Robolectric.buildActivity(RewardedAudioActivity.class).setup();
        // Reads the listener that RewardedAdManager's ad object holds, so the test can call the ad
        // callbacks directly, in the order the SDK would.
        RewardedVideoAdListener ad = (RewardedVideoAdListener) field(RewardedVideoAd.class, "listener")
                .get(field(RewardedAdManager.class, "rewardedAd").get(null));
        RewardItem item = new RewardItem() {
            public String getType() {
                return "unlock";
            }

            public int getAmount() {
                return 1;
            }
        };
        ad.onRewardedVideoAdLoaded();
        ad.onRewarded(item);
        c.destroy();
        ad.onRewarded(item);
        // The load gives 2 and the reward gives 5. The second onRewarded comes after destroy and
        // adds nothing, so only [2, 5] remain.
        assertEquals(Arrays.asList(2, 5), c.get().rewards);
    }

    /** A non-VIP user gets an interstitial on resume and before a locked track; a VIP none. */
    @Test
    public void interstitialsOnlyForNonVip() throws Exception {
        // Opening the screen on the third tab makes one plain interstitial load on resume.
        ListView l = list(start(), 2);
        assertEquals("load interstitial: no ad network", logs("c_2", "load"));
        ShadowLog.clear();
        tap(l, 0);
        // Row 0 of this tab loads no interstitial; row 1, the locked one, loads an interstitial
        // with a listener.
        assertEquals("", logs("c_2", "load"));
        tap(l, 1);
        assertEquals("load interstitial with listener: no ad network, no callback", logs("c_2", "load"));
        // playing is the flag the stored VIP setting sets, so from here the user counts as VIP,
        // and a fresh screen tapping the locked row loads nothing.
        AppState.playing = true;
        ShadowLog.clear();
        tap(list(start(), 2), 1);
        assertEquals("", logs("c_2", "load"));
    }

    /**
     * With daysAgo 0 no firstOpenTime is stored, which the app sees as a first start. Otherwise
     * the time is set daysAgo days back; for example, 1.5 gives 129 600 000 ms earlier, and the
     * cast drops any fraction of a millisecond.
     */
    private static String event(double daysAgo) throws Exception {
        if (daysAgo > 0) {
            Prefs.put("firstOpenTime", System.currentTimeMillis() - (long) (daysAgo * DAY));
        }
        ShadowLog.clear();
        start();
        return logs("AppsFlyerLib", "trackEvent");
    }

    /** Each start sends one days-since-first-open event, day0 on the first. */
    @Test
    public void eachStartSendsOneDaysEvent() throws Exception {
        // The event carries whole days since first open: 1.5 days gives days=1 named day1, and 9.5
        // gives days=9 named daylong.
        assertEquals("trackEvent day0 {days=0}", event(0));
        assertEquals("trackEvent day1 {days=1}", event(1.5));
        assertEquals("trackEvent daylong {days=9}", event(9.5));
    }
}
