/*
 * Lists hint placements, each with an int code: none, top-sided or bottom-sided.
 */
package com.fm.desktop.simple.design1.component.controllers.component.hints;

public enum HintType2024Sd1 {

    NONE(0), TOP_SIDED(1), BOTTOM_SIDED(2);

    private int type;

    HintType2024Sd1(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
