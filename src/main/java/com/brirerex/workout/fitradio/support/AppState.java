/*
 * Process-wide mutable state shared through static fields; audioLists is indexed by tab, then
 * track, in parallel with tabNames.
 */
package com.brirerex.workout.fitradio.support;

import com.brirerex.workout.fitradio.Track;

import java.util.ArrayList;
import java.util.List;

public class AppState {

    public static boolean playing;
    /**
     * Replaced at startup by ConfigLoader.init.
     */
    public static int curAudioId = 1;
    public static long timestamp;
    public static boolean autoPlay = true;
    public static boolean ready;

    public static List<String> tabNames = new ArrayList<>();
    public static ArrayList<ArrayList<Track>> audioLists = new ArrayList<>();
}
