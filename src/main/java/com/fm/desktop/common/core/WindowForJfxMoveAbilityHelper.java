package com.fm.desktop.common.core;

import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import com.fm.desktop.common.providers.DesktopProvider;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Window;

/**
 * Makes the IWindowForJfxMoveAbility a JfxMoveAbility moves. The window is looked up at drag time,
 * so these may be made before the window exists.
 */
public class WindowForJfxMoveAbilityHelper {

    private WindowForJfxMoveAbilityHelper() {
    }

    /**
     * The main stage of this IMain (or, when it is null, of DesktopProvider's IMain).
     */
    public static IWindowForJfxMoveAbility createInstance(IMain main) {
        return () -> {
            IMain currMain = main != null ? main : DesktopProvider.getMainWrapper();
            if (currMain == null) {
                return null;
            }
            IMainStage mainStage = currMain.getIMainStage();
            return mainStage instanceof Window ? (Window) mainStage : null;
        };
    }

    /**
     * The window of the parent's scene.
     */
    public static IWindowForJfxMoveAbility createInstance(Parent parent) {
        return () -> {
            Scene scene = parent == null ? null : parent.getScene();
            return scene == null ? null : scene.getWindow();
        };
    }
}
