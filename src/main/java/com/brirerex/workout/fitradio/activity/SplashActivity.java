/*
 * Entry screen. On first run it shows a three-page image guide in a pager; on later runs it waits
 * one second instead. Both paths end in enterApp, which sets the autoplay flag, waits for the
 * ConfigLoader callback, then starts AudioActivity and finishes with a fade. Leaving the guide
 * stores "splashGuide", so later launches skip it. On the last page the touch listener records
 * whether the finger lifted inside the policy link area before the click fires, and the click
 * listener uses that flag to choose between opening the policy page and entering the app.
 */
package com.brirerex.workout.fitradio.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirerex.workout.fitradio.R;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.ConfigLoader;
import com.brirerex.workout.fitradio.support.Logger;
import com.brirerex.workout.fitradio.support.Prefs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    private ViewPager pager;

    private ArrayList<ImageView> pages;

    /**
     * The guide's page count comes from this array, and its last index is the page that leads into
     * the app.
     */
    private static int[] guideImages = new int[] {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    /**
     * Written by the last page's touch listener on each finger lift, then read by that page's
     * click listener.
     */
    private boolean policyLinkTapped = false;

    private void initGuidePages() {
        pages = new ArrayList<ImageView>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(guideImages[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // A final copy of the loop index so each listener knows its own page.
            final int index = i;
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (index == guideImages.length - 1) {
                        if (policyLinkTapped) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://policy.example/policy.html"))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Prefs.put("splashGuide", true);
                            enterApp();
                        }
                    } else {
                        // Every page except the last advances one page with a smooth scroll.
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                }
            });
            iv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (index == guideImages.length - 1) {
                            // Remember whether the tap hit the policy link area of the last page
                            RectF rect = new RectF(v.getWidth() / 3, v.getHeight() * 0.87f, v.getWidth() / 3 * 2, v.getHeight() * 0.93f);
                            policyLinkTapped = rect.contains(event.getX(), event.getY());
                            Logger.logInfo(policyLinkTapped + " policy click ");
                        }
                    }
                    // Handing the event back to the view keeps its normal handling, which on a
                    // finger lift performs the click after the flag above is set.
                    return v.onTouchEvent(event);
                }
            });
            pages.add(iv);
        }
    }

    private void enterApp() {
        // autoplay stays on until the "isFirstPlay" preference is set.
        AppState.autoPlay = !Prefs.getBoolean("isFirstPlay");
        ConfigLoader.init(new ConfigLoader.ConfigCallback() {

            @Override
            public void onConfigLoaded(boolean loaded) {
                // AudioActivity is started whether or not loading succeeded; a failed load and an
                // empty audio list are only logged.
                if (!loaded) {
                    AnalyticsTracker.logError("splash", "failLoadCfg");
                }

                if (AppState.audioLists.size() == 0) {
                    AnalyticsTracker.logError("splash", "al2:" + AppState.audioLists.size());
                }
                
                startActivity(new Intent(SplashActivity.this, AudioActivity.class));
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish uses the fade transition, including the one after enterApp starts
        // AudioActivity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        com.a.a.e.a(this).a();

        // The guide is shown only while "splashGuide" is unset.
        if (!Prefs.getBoolean("splashGuide")) {
            initGuidePages();
            pager = findViewById(R.id.viewpager);
            pager.setVisibility(View.VISIBLE);

            pager.setAdapter(new PagerAdapter() {

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The prebuilt ImageView is itself the page key, which is why isViewFromObject
                    // compares by identity; views are removed on destroy and added again when
                    // needed.
                    container.addView(pages.get(position));
                    return pages.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(pages.get(position));
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return pages.size();
                }
            });
        } else {
            // Guide already seen: continue after a one second delay
            Observable.timer(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                // Observable.timer emits on a background scheduler, and observeOn moves this
                // callback to the main thread before enterApp starts the next activity.
                @Override
                public void accept(Long tick) {
                    enterApp();
                }
            });
        }

    }
}
