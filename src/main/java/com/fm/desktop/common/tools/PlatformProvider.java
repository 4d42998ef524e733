/*
 * Holds one PlatformTools, made when this class loads; every call returns that same instance.
 */
package com.fm.desktop.common.tools;

/**
 * Gives the platform tools.
 */
public class PlatformProvider {

    private final static PlatformTools PLATFORM_TOOLS = new PlatformTools();

    private PlatformProvider() {
    }

    public static PlatformTools getPlatformTools() {
        return PLATFORM_TOOLS;
    }
}
