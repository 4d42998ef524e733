/*
 * Lists the three severities an alert's subtype field can take.
 */
package com.fm.core.enums;

public enum ApplicationAlertsType {
    TYPE_ERROR,
    TYPE_WARNING,
    TYPE_INFO
}
