package com.fm.core;

/**
 * A queue track to show, flagged when it is the one playing now.
 */
public class TrackFtFlagCurrPlaying {

    public TotalMainQTrack totalMainQTrack;
    public boolean isCurrPlaying;

    public TrackFtFlagCurrPlaying() {
    }

    public TrackFtFlagCurrPlaying(TotalMainQTrack totalMainQTrack, boolean isCurrPlaying) {
        this.totalMainQTrack = totalMainQTrack;
        this.isCurrPlaying = isCurrPlaying;
    }
}
