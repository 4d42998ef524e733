package com.fm.core;

import com.fm.libcore4all.core.interfaces.IAppLogger;

/**
 * The player's config from the server: the newest app version and its update file.
 */
public class ConfigSetting {

    private final static String TAG = ConfigSetting.class.getName();

    public String newestVersionName;
    public UpdateAppFileInfo updateAppFileInfo;

    public ConfigSetting() {
    }

    public UpdateAppFileInfo getUpdateAppFileInfo() {
        return updateAppFileInfo;
    }

    /**
     * True when the setting names a version newer than the running one and has an update file.
     */
    public static boolean isNewAppVersionAvailableToInstall(IAppLogger appLogger, ConfigSetting configSetting) {
        if (configSetting == null || configSetting.updateAppFileInfo == null
                || configSetting.newestVersionName == null || configSetting.newestVersionName.trim().isEmpty()) {
            return false;
        }
        String currentVersion = BuildConfigHelper.getInstance().getVersionName();
        try {
            return compareVersions(configSetting.newestVersionName, currentVersion) > 0;
        } catch (Throwable ex) {
            if (appLogger != null) {
                appLogger.logError(TAG, "Cannot compare versions " + configSetting.newestVersionName
                        + " and " + currentVersion, ex);
            }
            return false;
        }
    }

    /**
     * Compares dotted numeric versions part by part ("1.10.0" > "1.9"); missing parts count as 0.
     * Throws NumberFormatException for a part that is not a number.
     */
    static int compareVersions(String first, String second) {
        String[] firstParts = first.trim().split("\\.");
        String[] secondParts = second.trim().split("\\.");
        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            long a = i < firstParts.length ? Long.parseLong(firstParts[i].trim()) : 0;
            long b = i < secondParts.length ? Long.parseLong(secondParts[i].trim()) : 0;
            if (a != b) {
                return Long.compare(a, b);
            }
        }
        return 0;
    }
}
