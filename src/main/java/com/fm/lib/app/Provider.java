/*
 * Hands out the application layer's shared singletons, namely the app wrapper, the logger and the
 * platform wrapper, through static getters on a class that cannot be instantiated.
 */
package com.fm.lib.app;

import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.interfaces.IAppLogger;

/**
 * Static entry point to the application layer.
 */
public final class Provider {

    private Provider() {
    }

    public static AppWrapper getAppWrapper() {
        return AppWrapper.getInstance();
    }

    public static IAppLogger getAppLogger() {
        return AppLogger.getInstance();
    }

    public static PlatformWrapper getPlatformWrapper() {
        return PlatformWrapper.getInstance();
    }
}
