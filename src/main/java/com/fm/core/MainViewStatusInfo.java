/*
 * Pairs a row id with its text and a warning flag; the empty constructor leaves id and text null
 * and isWarning false.
 */
package com.fm.core;

import com.fm.core.enums.StatusInfoIdEnum;

/**
 * One row of the system-information block.
 */
public class MainViewStatusInfo {

    public StatusInfoIdEnum id;
    public String text;
    public boolean isWarning;

    public MainViewStatusInfo() {
    }

    public MainViewStatusInfo(StatusInfoIdEnum id, String text, boolean isWarning) {
        this.id = id;
        this.text = text;
        this.isWarning = isWarning;
    }
}
