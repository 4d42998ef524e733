/*
 * Holds one alert's kind, subtype and text as public fields, filled by the three-argument
 * constructor or assigned one by one after the empty one.
 */
package com.fm.core;

import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;

/**
 * An alert shown in the information pane.
 */
public class Alert {

    public String text;
    public ApplicationAlertsEnum applicationAlertsEnum;
    public ApplicationAlertsType subtype;

    public Alert() {
    }

    public Alert(ApplicationAlertsEnum applicationAlertsEnum, ApplicationAlertsType subtype, String text) {
        this.applicationAlertsEnum = applicationAlertsEnum;
        this.subtype = subtype;
        this.text = text;
    }
}
