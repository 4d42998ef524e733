package com.fm.libcore4all.utils;

import java.util.Collection;

public final class CollectionUtilsFm {

    private CollectionUtilsFm() {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
