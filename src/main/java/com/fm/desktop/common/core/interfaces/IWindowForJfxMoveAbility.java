package com.fm.desktop.common.core.interfaces;

import javafx.stage.Window;

/**
 * Gives the window that JfxMoveAbility moves; asked at drag time.
 */
public interface IWindowForJfxMoveAbility {

    /**
     * The window to move, or null when there is none yet.
     */
    Window getWindow();
}
