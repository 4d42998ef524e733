package com.fm.lib.cache;

import com.fm.core.ConfigSetting;
import com.fm.core.TotalMainQTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the server told us during this run: the queue and the config.
 */
public class RuntimeCache {

    private final static RuntimeCache INSTANCE = new RuntimeCache();

    public static RuntimeCache getInstance() {
        return INSTANCE;
    }

    private volatile List<TotalMainQTrack> queue = Collections.emptyList();
    private volatile ConfigSetting configSetting = null;
    private volatile long lastConfigCheckTimeMs = 0;

    private RuntimeCache() {
    }

    /**
     * The queue as an unmodifiable list (never null).
     */
    public List<TotalMainQTrack> getQueue() {
        return queue;
    }

    public void setQueue(List<TotalMainQTrack> newQueue) {
        List<TotalMainQTrack> copy = new ArrayList<>();
        if (newQueue != null) {
            for (TotalMainQTrack track : newQueue) {
                if (track != null && track.getPlayerTrack() != null) {
                    copy.add(track);
                }
            }
        }
        queue = Collections.unmodifiableList(copy);
    }

    public ConfigSetting getConfigSetting() {
        return configSetting;
    }

    /**
     * Also records the time of this config check.
     */
    public void setConfigSetting(ConfigSetting configSetting) {
        this.configSetting = configSetting;
        this.lastConfigCheckTimeMs = System.currentTimeMillis();
    }

    /**
     * When the config was last fetched (epoch ms), 0 if never.
     */
    public long getLastConfigCheckTimeMs() {
        return lastConfigCheckTimeMs;
    }
}
