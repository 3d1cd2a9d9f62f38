package com.brirerex.workout.fitradio;

public class Track {
    public enum PlaybackState {
        LOADING,
        PLAYING,
        STOP
    }

    public int position;
    public String title;
    public String artist;
    public String album;
    public boolean repeat;
    public boolean favorite;
    public boolean downloaded;
    public PlaybackState state;
    public String source;

    /**
     * A new track always starts in STOP with an empty source string rather than null.
     */
    public Track(int position, String title, String artist, String album, boolean repeat, boolean favorite, boolean downloaded) {
        this.position = position;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.repeat = repeat;
        this.favorite = favorite;
        this.downloaded = downloaded;
        this.state = PlaybackState.STOP;
        this.source = "";
    }
}
