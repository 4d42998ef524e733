/*
 * A null-safe emptiness test; a string of only spaces counts as not empty.
 */
package com.fm.libcore4all.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
