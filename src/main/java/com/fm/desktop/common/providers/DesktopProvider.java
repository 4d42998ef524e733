package com.fm.desktop.common.providers;

import com.fm.desktop.common.core.interfaces.IMain;

/**
 * Gives the one IMain of the desktop program, set once by the program's start.
 */
public class DesktopProvider {

    private static volatile IMain mainWrapper = null;

    private DesktopProvider() {
    }

    public static IMain getMainWrapper() {
        return mainWrapper;
    }

    public static void setMainWrapper(IMain main) {
        mainWrapper = main;
    }
}
