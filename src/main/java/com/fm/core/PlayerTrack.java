package com.fm.core;

/**
 * One track of the queue.
 */
public class PlayerTrack {

    public String id;
    public String title;
    public String artist;
    public long durationMs;
    public String audioUrl;
    /**
     * True for a track a guest ordered (an audio order).
     */
    public boolean audioOrder;
    public Playlist playlist;

    public PlayerTrack() {
    }

    public boolean isAudioOrderTrack() {
        return audioOrder;
    }
}
