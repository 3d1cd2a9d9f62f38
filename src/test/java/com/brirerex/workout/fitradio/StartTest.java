/*
 * Drives a first run under Robolectric: with the config request answered 404 and an empty body, it
 * builds the launcher activity, taps its three-page guide through until that activity finishes,
 * then builds AudioActivity from the intent it started and reads the tab names and the first tab's
 * row titles.
 */
package com.brirerex.workout.fitradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirerex.workout.fitradio.activity.AudioActivity;
import com.brirerex.workout.fitradio.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's start on a first run: the launcher activity's guide, tapped through, opens the main
 * screen on the bundled config. It prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** The guide page that the pager shows now. */
    static View currentPage(ViewPager pager) {
        // ViewPager lays its pages side by side, each one pager width wide, so the shown page
        // starts at currentItem times width: with width 480 and item 2 it is the child whose left
        // edge is 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void firstRunTapsThroughTheGuideToTheMainScreen() throws Exception {
        serveConfig(404, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each click must move the guide on one page, since the check before it expects item 0, 1,
        // 2 in turn; the third click, on the last page, is what finishes the activity.
        for (int i = 0; i < 3; i++) {
            idleUntil(() -> true);
            assertEquals(i, pager.getCurrentItem());
            currentPage(pager).performClick();
        }
        idleUntil(splash::isFinishing);
        // The started intent is taken from the application's queue, and AudioActivity is built
        // from that same intent below, so it gets whatever the guide put in it.
        Intent next = app.getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), next.getComponent().getClassName());

        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, next).setup().get();
        idleUntil(() -> true);
        TabLayout tabs = audio.findViewById(R.id.tab_layout);
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabNames.add(tabs.getTabAt(i).getText().toString());
        }
        ViewPager viewPager = audio.findViewById(R.id.viewpager);
        ListView list = (ListView) viewPager.getChildAt(0).findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // The loop stops one short of the adapter's count, leaving out its last row: three rows
        // give the two expected titles.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.ai_title)).getText().toString());
        }
        // Printed before the asserts, so the values show even when a check fails.
        System.out.println("Tabs: " + tabNames);
        System.out.println("First tab: " + titles);
        assertEquals(Arrays.asList("Running", "Cycling", "Yoga"), tabNames);
        assertEquals(Arrays.asList("Morning Run", "Tempo Run"), titles);
    }
}
