/*
 * Plays one track at a time from the shared AppState lists, driven by play and stop commands sent
 * as start intents. startPlayback prepares the player asynchronously. Once it is prepared, the
 * player starts along with a countdown that updates the track's displayed time each second and
 * ends playback when it runs out. The static indices and isPlaying flag are shared with the rest
 * of the app; ConfigLoader sets the indices while parsing. State changes reach registered
 * listeners as UPDATE_TIME or STOP events.
 */
package com.brirerex.workout.fitradio.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.brirerex.workout.fitradio.Track;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.Logger;
import com.brirerex.workout.fitradio.support.Prefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaPlayerService extends Service {

    public interface Listener {
        void onEvent(Event event);
    }

    public enum Event {
        UPDATE_TIME,
        STOP
    }

    /**
     * Position of the current track as [tab][track] in AppState.audioLists; every state and time
     * update goes through these.
     */
    public static int tabIndex, audioIndex;
    /**
     * Set true as soon as loading starts, not when sound begins, so a stop during preparation
     * still resets the player.
     */
    public static boolean isPlaying;

    /**
     * Static, so listeners outlive service instances and must be removed by whoever added them.
     */
    private static final List<Listener> listeners = new ArrayList<>();

    private MediaPlayer player;
    private CountDownTimer countDownTimer;

    public static void requestStop(Activity activity) {
        Intent intent = new Intent(activity, MediaPlayerService.class);
        intent.putExtra("action", "stop");
        activity.startService(intent);
    }

    public static void requestPlay(Activity activity, int tab, int audio) {
        Intent intent = new Intent(activity, MediaPlayerService.class);
        intent.putExtra("action", "play");
        intent.putExtra("tabIndex", tab);
        intent.putExtra("audioIndex", audio);
        activity.startService(intent);
    }

    public static void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        player = new MediaPlayer();
    }

    @Override
    public void onDestroy() {
        // clean up resources
        stopPlayback();
        player.release();
        player = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; nothing is replayed in that case.
        if (intent == null) {
            return START_STICKY;
        }

        String action = intent.getStringExtra("action");
        if ("play".equals(action)) {

            // The current track is stopped first so the single player can be reset and given a new
            // data source.
            stopPlayback();
            startPlayback(intent.getIntExtra("tabIndex", 0),
                    intent.getIntExtra("audioIndex", 0));
        } else if ("stop".equals(action)) {
            stopPlayback();
        }
        return START_STICKY;
    }

    private void stopPlayback() {
        // Makes repeated stops harmless and keeps the STOP event from firing twice.
        if (!isPlaying) {
            return;
        }
        isPlaying = false;

        player.stop();
        player.reset();

        // Uses the indices of the track being stopped, so this must run before startPlayback
        // overwrites them.
        AppState.audioLists.get(tabIndex).get(audioIndex).state = Track.PlaybackState.STOP;
        dispatchEvent(Event.STOP);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startPlayback(int tab, int audio) {
        tabIndex = tab;
        audioIndex = audio;
        final Track track = AppState.audioLists.get(tabIndex).get(audioIndex);

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (track.local) {
                AssetFileDescriptor afd = getAssets().openFd("audio/" + track.audio);
                // The descriptor covers the packaged file, so the offset and length pick out this
                // asset's bytes.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(track.audio);
            }
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure nothing is marked as loading and no event is sent.
            return;
        }
        final boolean isLocal = track.local;
        final long startTime = System.currentTimeMillis();
        final String title = track.title;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer player) {

                // Adds half a second so the countdown runs slightly longer than the track; for
                // example, 180000 ms becomes 180500.
                final long duration = player.getDuration() + 500;
                Logger.logError("time " + player.getDuration());

                String secs = String.format(Locale.getDefault(),"%d", (System.currentTimeMillis() - startTime)/1000);
                if (!isLocal) {
                    AnalyticsTracker.logAudioLoad(secs,
                            AppState.audioLists.get(tabIndex).get(audioIndex).title);
                }

                MediaPlayerService.this.player.start();

                // Because the player loops, this timer is what ends playback: onFinish calls
                // stopPlayback after one duration.
                countDownTimer = new CountDownTimer(duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: 3725000 ms left gives 1 h, 2 min and 5 s, shown as 01:02:05;
                        // the display counts down the remaining time.
                        long hours = millisUntilFinished % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
                        long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                        long seconds = (millisUntilFinished % (1000 * 60)) / 1000;
                        String curTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                        long past = (duration - millisUntilFinished) / 1000;
                        if (past == 1) {
                            AnalyticsTracker.logPlay("1sec", title);
                        } else if (past == 60) {
                            AnalyticsTracker.logPlay("1min", title);
                        } else if (past == 600) {
                            AnalyticsTracker.logPlay("10min", title);
                        } else if (past == duration / 1000 / 2) {
                            AnalyticsTracker.logPlay("half", title);
                        }
                        AppState.audioLists.get(tabIndex).get(audioIndex).time = curTime;
                        dispatchEvent(Event.UPDATE_TIME);
                    }

                    @Override
                    public void onFinish() {
                        AnalyticsTracker.logPlay("done", title);
                        stopPlayback();
                    }
                };
                countDownTimer.start();
                AppState.audioLists.get(tabIndex).get(audioIndex).state = Track.PlaybackState.PLAYING;

                AppState.curAudioId = AppState.audioLists.get(tabIndex).get(audioIndex).id;
                // Stored as an Integer, matching the Integer default that ConfigLoader uses to
                // read it back.
                Prefs.put("curAudioID", AppState.curAudioId);
            }
        });
        player.setLooping(true);
        isPlaying = true;
        // LOADING holds until onPrepared switches the track to PLAYING.
        AppState.audioLists.get(tabIndex).get(audioIndex).state = Track.PlaybackState.LOADING;
        dispatchEvent(Event.UPDATE_TIME);
    }

    private void dispatchEvent(Event event) {
        // Listeners are called synchronously, in registration order.
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
