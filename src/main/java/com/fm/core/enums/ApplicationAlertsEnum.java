package com.fm.core.enums;

/**
 * Kinds of application alerts; each has a fixed id.
 */
public enum ApplicationAlertsEnum {
    UPDATE_VERSION_ALERT(1000);

    private final int id;

    ApplicationAlertsEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
