package com.fm.desktop.common.core.enums;

/**
 * Panes of the main window that navigation may lead from or to.
 */
public enum NavigationPaneType {
    ENTER_KEY_PANE,
    DEFAULT_STATE_PANE
}
