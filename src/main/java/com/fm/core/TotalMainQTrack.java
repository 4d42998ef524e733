/*
 * Pairs a track with the queue it belongs to through private fields and plain accessors; the empty
 * constructor leaves both null until the setters run, so callers must allow for a null track or
 * queue.
 */
package com.fm.core;

import com.fm.core.enums.PrivacyQueueEnum;

/**
 * A track with the queue it comes from.
 */
public class TotalMainQTrack {

    private PrivacyQueueEnum queueId;
    private PlayerTrack playerTrack;

    public TotalMainQTrack() {
    }

    public PrivacyQueueEnum getQueueId() {
        return queueId;
    }

    public void setQueueId(PrivacyQueueEnum queueId) {
        this.queueId = queueId;
    }

    public PlayerTrack getPlayerTrack() {
        return playerTrack;
    }

    public void setPlayerTrack(PlayerTrack playerTrack) {
        this.playerTrack = playerTrack;
    }
}
