package com.fm.libcore4all.utils;

/**
 * Small value checks that throw on a mismatch.
 */
public final class AnyValueCheckers {

    private AnyValueCheckers() {
    }

    /**
     * Throws unless caller equals etalon (a guard that a method is reached only from its one caller).
     */
    public static void throwIfClassCallerNoEqualsToEtalon(String caller, String etalon) throws Exception {
        if (caller == null || !caller.equals(etalon)) {
            throw new IllegalStateException("Unexpected caller: " + caller + ", expected: " + etalon);
        }
    }
}
