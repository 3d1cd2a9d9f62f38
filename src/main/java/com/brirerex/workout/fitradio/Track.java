/*
 * Holds one audio track's data: its id, title, image and audio strings, its local, favorite and
 * new flags, and a mutable playback state and time string that callers update as playback changes.
 */
package com.brirerex.workout.fitradio;

public class Track {
    public enum PlaybackState {
        LOADING,
        PLAYING,
        STOP
    }

    public int id;
    public String title;
    public String image;
    public String audio;
    public boolean local;
    public boolean favorite;
    public boolean isNew;
    public PlaybackState state;
    public String time;

    /**
     * A new track always starts in STOP with an empty time string rather than null.
     */
    public Track(int id, String title, String image, String audio, boolean local, boolean favorite, boolean isNew) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.audio = audio;
        this.local = local;
        this.favorite = favorite;
        this.isNew = isNew;
        this.state = PlaybackState.STOP;
        this.time = "";
    }
}
