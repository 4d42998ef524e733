package com.fm.lib.config;

import com.fm.core.BuildConfigHelper;

import java.io.File;

/**
 * Resolved file locations.
 */
public final class Config {

    private final static String CACHE_FOLDER_KEY = "cache.folder";

    private Config() {
    }

    /**
     * The cache folder from the `cache.folder` setting, or `<user.home>/.fm-player/cache` when it is
     * empty. The folder is created if missing.
     */
    public static String getFileCacheFolder() {
        String folder = BuildConfigHelper.getInstance().getSetting(CACHE_FOLDER_KEY);
        if (folder == null || folder.trim().isEmpty()) {
            folder = System.getProperty("user.home") + File.separator + ".fm-player" + File.separator + "cache";
        }
        File dir = new File(folder.trim()).getAbsoluteFile();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
