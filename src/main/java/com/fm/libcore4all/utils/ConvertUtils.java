package com.fm.libcore4all.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions used by the panes.
 */
public class ConvertUtils {

    private final static ConvertUtils INSTANCE = new ConvertUtils();

    public static ConvertUtils getInstance() {
        return INSTANCE;
    }

    private ConvertUtils() {
    }

    /**
     * Formats milliseconds as "mm:ss" (65000 gives "01:05"); minutes are not capped at 59, so an hour
     * and a half gives "90:00". A negative value gives "00:00".
     */
    public String formatMillis(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * A new modifiable list holding the array's items; null gives an empty list.
     */
    public <T> List<T> convertArrayToList(T[] array) {
        if (array == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(array));
    }

    public String convertNullToEmptyString(String value) {
        return value == null ? "" : value;
    }
}
