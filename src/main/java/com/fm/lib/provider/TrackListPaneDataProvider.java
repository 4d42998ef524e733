package com.fm.lib.provider;

import com.fm.core.TotalMainQTrack;
import com.fm.core.TrackFtFlagCurrPlaying;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.player.CustomPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the track list the panes show from the queue in RuntimeCache.
 */
public class TrackListPaneDataProvider {

    private final static String TAG = TrackListPaneDataProvider.class.getName();

    public TrackListPaneDataProvider() {
    }

    /**
     * The queue in play order after the current track, wrapping round to the tracks before it (the
     * player wraps too), without the current track itself. Before anything plays, the whole queue
     * after its first track. In dev mode the built list is also logged.
     */
    public List<TrackFtFlagCurrPlaying> createQueueToShowWOFirstCurrPlayingTrack(boolean devMode) {
        List<TotalMainQTrack> queue = RuntimeCache.getInstance().getQueue();
        List<TrackFtFlagCurrPlaying> result = new ArrayList<>();
        if (queue.isEmpty()) {
            return result;
        }

        CustomPlayer player = Provider.getAppWrapper().getPlayer();
        int currIndex = player != null ? player.getCurrentIndex() : -1;
        if (currIndex < 0 || currIndex >= queue.size()) {
            currIndex = 0;
        }

        for (int i = 1; i < queue.size(); i++) {
            TrackFtFlagCurrPlaying item = new TrackFtFlagCurrPlaying();
            item.totalMainQTrack = queue.get((currIndex + i) % queue.size());
            item.isCurrPlaying = false;
            result.add(item);
        }

        if (devMode) {
            StringBuilder sb = new StringBuilder("queue to show:");
            for (TrackFtFlagCurrPlaying item : result) {
                sb.append(' ').append(item.totalMainQTrack.getPlayerTrack().id);
            }
            Provider.getAppLogger().info(TAG, sb.toString());
        }
        return result;
    }

    /**
     * The first item's track, or null for an empty list.
     */
    public static TotalMainQTrack determineNextTrack(List<TrackFtFlagCurrPlaying> tracks) {
        if (tracks == null || tracks.isEmpty() || tracks.get(0) == null) {
            return null;
        }
        return tracks.get(0).totalMainQTrack;
    }
}
