package com.fm.desktop.common.core.enums;

/**
 * Kinds of round buttons. Each kind gives the button its style class
 * "circle-button-" + the name in lower case with dashes (see CircleButton).
 */
public enum CircleButtonType {
    SECOND_SCREEN_BUTTON,
    COLLAPSE_WINDOW_BUTTON,
    COLLAPSE_WINDOW_BUTTON_FT_POPUP,
    CROSS_BUTTON,
    CROSS_BUTTON_WITH_BORDER,
    EXPAND_MANAGE_PANE_BUTTON,
    GO_TO_LK_BUTTON,
    GO_TO_TRAY_BUTTON,
    INFO_2_BUTTON,
    INFO_2_BUTTON_WITH_ALERTS;

    /**
     * The style class of a button of this kind, e.g. INFO_2_BUTTON -> circle-button-info-2-button.
     */
    public String getStyleClass() {
        return "circle-button-" + name().toLowerCase(java.util.Locale.ROOT).replace('_', '-');
    }
}
