package com.fm.lib.app;

/**
 * Platform services of the application layer; for now only the strings.
 */
public class PlatformWrapper {

    private final static PlatformWrapper INSTANCE = new PlatformWrapper();

    public static PlatformWrapper getInstance() {
        return INSTANCE;
    }

    private PlatformWrapper() {
    }

    public AppManager getStrings() {
        return AppManager.getInstance();
    }
}
