package com.fm.utils;

import java.io.File;

/**
 * Paths of files in the cache folder.
 */
public class CacheUtils {

    private final static CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    private CacheUtils() {
    }

    /**
     * A "file:" URL of `<cacheFolder>/covers/<playlistId>.png` when that file exists, else "".
     */
    public String getCachedImagesAbsoluteFilePathForCSS(String cacheFolder, String playlistId) {
        if (cacheFolder == null || playlistId == null || playlistId.isEmpty()) {
            return "";
        }
        File file = new File(new File(cacheFolder, "covers"), toSafeFileName(playlistId) + ".png");
        if (!file.isFile()) {
            return "";
        }
        return file.getAbsoluteFile().toURI().toString();
    }

    /**
     * The id made safe as a file name: characters other than letters, digits, '.', '-' and '_'
     * become '_' (so an id cannot leave the cache folder).
     */
    public static String toSafeFileName(String id) {
        String safe = id == null ? "" : id.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.isEmpty() || safe.equals(".") || safe.equals("..")) {
            safe = "_" + safe;
        }
        return safe;
    }
}
