/*
 * Maps each CircleButtonType to the localized hint text and the horizontal arrow offset that a
 * hint pane is built with. All texts are resolved once, when the class loads, through
 * Localization. Both lookups use the same chain of type checks, and any type not listed yields an
 * empty string or 0. The go-to-tray text is returned only on Windows, while its offset is returned
 * on every OS.
 */
package com.fm.desktop.simple.design1.component.controllers.component.hints;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.lib.Locale.Localization;
import com.fm.libcore4all.utils.OSValidator;

public class HintConstants2024Sd1 {
    /**
     * Offsets are in pixels and are the kind of value HintPane2024Sd1 takes as arrowShift, the
     * width of the spacer before its arrow.
     */
    public static final double SECOND_SCREEN_HINT_PANE_ARROW_SHIFT = 74d;
    public static final String SECOND_SCREEN_HINT_PANE_TEXT =
            Localization.getString(StringKeyFm.second_screen_button_hint);

    public static final double PERSONAL_ACCOUNT_HINT_PANE_ARROW_SHIFT = 134d;
    public static final String PERSONAL_ACCOUNT_HINT_PANE_TEXT =
            Localization.getString(StringKeyFm.personal_account_button_hint);

    /**
     * Collapse and expand share the offset 166; cross and go-to-tray share 226.
     */
    public static final double COLLAPSE_HINT_PANE_ARROW_SHIFT = 166d;
    public static final String COLLAPSE_HINT_PANE_TEXT =
            Localization.getString(StringKeyFm.collapse_button_hint);

    public static final double EXPAND_HINT_PANE_ARROW_SHIFT = 166d;
    public static final String EXPAND_HINT_PANE_TEXT =
            Localization.getString(StringKeyFm.expand_button_hint);

    public static final double CROSS_HINT_PANE_ARROW_SHIFT = 226d;
    public static final String CROSS_HINT_PANE_TEXT =
            Localization.getString(StringKeyFm.cross_button_hint);

    public static final double GO_TO_TRAY_HINT_PANE_ARROW_SHIFT = 226d;
    public static final String GO_TO_TRAY_HINT_PANE_TEXT =
            Localization.getString(StringKeyFm.to_tray);

    /**
     * A null or unlisted type falls through every branch and returns "". For example,
     * GO_TO_TRAY_BUTTON on a non-Windows OS also returns "".
     */
    public static String getHintText(CircleButtonType circleButtonType) {
        String result = "";
        if (circleButtonType == CircleButtonType.SECOND_SCREEN_BUTTON) {
            result = SECOND_SCREEN_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.GO_TO_LK_BUTTON) {
            result = PERSONAL_ACCOUNT_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.COLLAPSE_WINDOW_BUTTON) {
            result = COLLAPSE_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.CROSS_BUTTON) {
            result = CROSS_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.EXPAND_MANAGE_PANE_BUTTON) {
            result = EXPAND_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.GO_TO_TRAY_BUTTON) {
            // The OS is queried on every call rather than stored in a constant.
            boolean isWindows = getOSValidator().isWindows();
            if (isWindows) {
                result = GO_TO_TRAY_HINT_PANE_TEXT;
            }
        }

        return result;
    }

    protected static OSValidator getOSValidator() {
        return OSValidator.getInstance();
    }

    /**
     * Example: CROSS_BUTTON returns 226. A null or unlisted type returns 0, which places the arrow
     * at the hint's left edge.
     */
    public static double getArrowShift (CircleButtonType circleButtonType) {
        double result = 0d;
        if (circleButtonType == CircleButtonType.SECOND_SCREEN_BUTTON) {
            result = SECOND_SCREEN_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.GO_TO_LK_BUTTON) {
            result = PERSONAL_ACCOUNT_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.COLLAPSE_WINDOW_BUTTON) {
            result = COLLAPSE_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.CROSS_BUTTON) {
            result = CROSS_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.EXPAND_MANAGE_PANE_BUTTON) {
            result = EXPAND_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.GO_TO_TRAY_BUTTON) {
            result = GO_TO_TRAY_HINT_PANE_ARROW_SHIFT;
        }

        return result;
    }
}
