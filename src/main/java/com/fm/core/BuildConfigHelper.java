package com.fm.core;

import com.fm.libcore4all.core.AppLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Build and brand settings from the settings.properties resource; a system property of the same key
 * overrides the file.
 */
public class BuildConfigHelper {

    private final static String TAG = BuildConfigHelper.class.getName();

    private final static String SETTINGS_RESOURCE = "/settings.properties";

    public final static String KEY_BRAND_NAME = "brand.name";
    public final static String KEY_VERSION_NAME = "version.name";
    public final static String KEY_CABINET_HOST = "cabinet.host";
    public final static String KEY_SUPPORT_PHONE = "support.phone";
    public final static String KEY_SUPPORT_EMAIL = "support.email";
    public final static String KEY_SUPPORT_TELEGRAM = "support.telegram";
    public final static String KEY_SERVICE = "service";

    private final static BuildConfigHelper INSTANCE = new BuildConfigHelper();

    public static BuildConfigHelper getInstance() {
        return INSTANCE;
    }

    private final Properties fileSettings = new Properties();

    private BuildConfigHelper() {
        try (InputStream inputStream = BuildConfigHelper.class.getResourceAsStream(SETTINGS_RESOURCE)) {
            if (inputStream == null) {
                AppLogger.getInstance().logError(TAG, "Resource not found: " + SETTINGS_RESOURCE, null);
            } else {
                try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                    fileSettings.load(reader);
                }
            }
        } catch (Throwable ex) {
            AppLogger.getInstance().logError(TAG, "Cannot read " + SETTINGS_RESOURCE, ex);
        }
    }

    /**
     * The system property of that key if set (read on every call), else the file's value, else null.
     */
    public String getSetting(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return fileSettings.getProperty(key);
    }

    private String getSettingOrDefault(String key, String defaultValue) {
        String value = getSetting(key);
        return value != null ? value : defaultValue;
    }

    public String getBrandName() {
        return getSettingOrDefault(KEY_BRAND_NAME, "FM Player");
    }

    public String getVersionName() {
        return getSettingOrDefault(KEY_VERSION_NAME, "1.0.0");
    }

    /**
     * The personal cabinet's host, without a scheme.
     */
    public String getCabinetHost() {
        return getSettingOrDefault(KEY_CABINET_HOST, "localhost:8765");
    }

    /**
     * Support phones, comma-separated; never null.
     */
    public String getSupportPhone() {
        return getSettingOrDefault(KEY_SUPPORT_PHONE, "");
    }

    /**
     * Support e-mails, separated by ", "; never null.
     */
    public String getSupportEmail() {
        return getSettingOrDefault(KEY_SUPPORT_EMAIL, "");
    }

    /**
     * The Telegram link; null or empty when there is none.
     */
    public String getSupportTelegram() {
        return getSetting(KEY_SUPPORT_TELEGRAM);
    }

    /**
     * True when the player runs as a service (its window starts iconified).
     */
    public boolean isService() {
        return Boolean.parseBoolean(getSettingOrDefault(KEY_SERVICE, "false").trim());
    }
}
