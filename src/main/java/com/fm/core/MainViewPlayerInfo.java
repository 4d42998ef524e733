package com.fm.core;

/**
 * What the panes show about the player: the current track, position and state.
 */
public class MainViewPlayerInfo {

    public long position;
    public long duration;
    public boolean isPlaying;
    public String artist;
    public String trackTitle;
    public String playlistTitle;
    public TotalMainQTrack currTotalMainQTrack;

    public MainViewPlayerInfo() {
    }

    /**
     * Takes artist, title, playlist title and duration from the track; a null track or part leaves them empty.
     */
    public MainViewPlayerInfo(TotalMainQTrack totalMainQTrack) {
        this.currTotalMainQTrack = totalMainQTrack;
        PlayerTrack playerTrack = totalMainQTrack != null ? totalMainQTrack.getPlayerTrack() : null;
        if (playerTrack != null) {
            this.artist = playerTrack.artist;
            this.trackTitle = playerTrack.title;
            this.duration = playerTrack.durationMs;
            if (playerTrack.playlist != null) {
                this.playlistTitle = playerTrack.playlist.title;
            }
        }
    }
}
