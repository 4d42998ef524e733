package com.fm.libcore4all.utils;

import java.util.Objects;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean nullSafeEquals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Throws when the object is not null.
     */
    public static void requireNull(Object object) throws Exception {
        if (object != null) {
            throw new IllegalStateException("Object must be null, but is: " + object);
        }
    }
}
