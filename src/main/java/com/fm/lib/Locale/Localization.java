/*
 * Maps each StringKeyFm to its UI text by looking up the enum constant's name in a UTF-8
 * properties resource on the classpath. The resource is loaded lazily on the first lookup and kept
 * for the life of the class. A missing resource, a read failure or a missing key never throws;
 * each is logged and the key's own name is shown instead.
 */
package com.fm.lib.Locale;

import com.fm.core.enums.StringKeyFm;
import com.fm.libcore4all.core.AppLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * UI strings from the UTF-8 resource strings.properties, read once.
 */
public final class Localization {

    private final static String TAG = Localization.class.getName();

    private final static String STRINGS_RESOURCE = "/strings.properties";

    /**
     * Null until the first lookup. It is volatile so that the unlocked read in getStrings sees a
     * fully loaded Properties.
     */
    private static volatile Properties strings;

    private Localization() {
    }

    /**
     * The text of the key; the key's name when the text is missing, "" for a null key.
     */
    public static String getString(StringKeyFm key) {
        if (key == null) {
            return "";
        }
        // The lookup uses the enum constant's name, so a constant named FOO reads the property
        // FOO.
        String value = getStrings().getProperty(key.name());
        if (value == null) {
            // A miss is not cached, so the same missing key is logged again on every call.
            AppLogger.getInstance().logError(TAG, "No string for key " + key.name(), null);
            return key.name();
        }
        return value;
    }

    private static Properties getStrings() {
        Properties result = strings;
        if (result == null) {
            synchronized (Localization.class) {
                result = strings;
                // The check is repeated under the lock so that two threads racing on the first
                // lookup load the resource only once.
                if (result == null) {
                    result = loadStrings();
                    // Even an empty result is stored here, so a missing or unreadable resource is
                    // never retried and every key then returns its name.
                    strings = result;
                }
            }
        }
        return result;
    }

    private static Properties loadStrings() {
        Properties properties = new Properties();
        try (InputStream inputStream = Localization.class.getResourceAsStream(STRINGS_RESOURCE)) {
            if (inputStream == null) {
                AppLogger.getInstance().logError(TAG, "Resource not found: " + STRINGS_RESOURCE, null);
            } else {
                // An explicit UTF-8 reader is used because Properties.load on a raw InputStream
                // decodes the file as ISO-8859-1.
                try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                    properties.load(reader);
                }
            }
        } catch (Throwable ex) {
            AppLogger.getInstance().logError(TAG, "Cannot read " + STRINGS_RESOURCE, ex);
        }
        return properties;
    }
}
