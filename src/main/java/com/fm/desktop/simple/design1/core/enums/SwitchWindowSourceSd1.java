/*
 * Enumerates four source screens, each with a fixed id equal to its declaration order, 0 to 3.
 */
package com.fm.desktop.simple.design1.core.enums;

public enum SwitchWindowSourceSd1
{
    LIMITED_STAGE( 0 ),
    MAIN_STAGE_MANAGE_EXPANDED_PANE( 1 ),
    MAIN_STAGE_MANAGE_COLLAPSED_PANE( 2 ),
    MAIN_STAGE_SCHEDULE_PANE( 3 );

    private int id;

    private SwitchWindowSourceSd1(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
