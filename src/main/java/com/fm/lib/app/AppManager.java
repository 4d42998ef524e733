/*
 * Keeps a single, eagerly created instance whose string lookups all go to Localization, so null
 * keys and missing texts behave exactly as they do there.
 */
package com.fm.lib.app;

import com.fm.core.enums.StringKeyFm;
import com.fm.lib.Locale.Localization;

/**
 * String lookups; every route ends in Localization.
 */
public class AppManager {

    private final static AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    private AppManager() {
    }

    public String getString(StringKeyFm key) {
        return Localization.getString(key);
    }
}
