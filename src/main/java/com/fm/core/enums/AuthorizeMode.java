package com.fm.core.enums;

/**
 * Modes of the licence pane: a key, a phone number for an SMS, an SMS code, and the waiting states.
 */
public enum AuthorizeMode {
    KEY,
    PHONE,
    CODE,
    KEY_WITH_WAITING,
    CODE_WITH_WAITING
}
