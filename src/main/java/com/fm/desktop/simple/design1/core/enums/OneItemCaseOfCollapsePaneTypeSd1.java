/*
 * Lists the four ways a collapse pane item can present itself, each with a numeric id and its CSS
 * style class.
 */
package com.fm.desktop.simple.design1.core.enums;

public enum OneItemCaseOfCollapsePaneTypeSd1 {
    FULL_SCREEN( 0, "expand-to-full-screen-ocp-sd1" ),
    COLLAPSE_TO_BOTTOM_PANE( 1, "collapse-to-bottom-pane-ocp-sd1" ),
    COLLAPSE_TO_WIDGET( 2, "collapse-to-widget-ocp-sd1" ),
    COLLAPSE_TO_THE_TRAY( 3, "collapse-to-the-tray-ocp-sd1" );

    /**
     * Ids run 0 to 3 in declaration order.
     */
    private int id;
    private String styleClass;

    private OneItemCaseOfCollapsePaneTypeSd1(final int id, final String styleClass) {
        this.id = id;
        this.styleClass = styleClass;
    }

    public int getId() {
        return id;
    }

    public String getStyleClass() {
        return styleClass;
    }

}
