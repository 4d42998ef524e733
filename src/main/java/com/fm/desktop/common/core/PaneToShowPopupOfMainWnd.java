/*
 * Lets code that takes an IPaneToShowPopup show and remove pop-ups on the main window's root pane.
 * Each of the five interface methods passes its arguments straight to the held IMainStageRootPane
 * and returns its result.
 */
package com.fm.desktop.common.core;

import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;

import javafx.geometry.Bounds;
import javafx.scene.Node;

/**
 * Adapts the main window's root pane to IPaneToShowPopup: every call goes to that pane.
 */
public class PaneToShowPopupOfMainWnd implements IPaneToShowPopup {

    /**
     * Set once at construction; getMainStageRootPane exposes it to callers that need more than the
     * pop-up methods.
     */
    private final IMainStageRootPane mainStageRootPane;

    public PaneToShowPopupOfMainWnd(IMainStageRootPane mainStageRootPane) {
        this.mainStageRootPane = mainStageRootPane;
    }

    public IMainStageRootPane getMainStageRootPane() {
        return mainStageRootPane;
    }

    @Override
    public void removeAnyChild(Node node) {
        mainStageRootPane.removeAnyChild(node);
    }

    @Override
    public void showDialogPanel(Node dialogPane) {
        mainStageRootPane.showDialogPanel(dialogPane);
    }

    @Override
    public Bounds getLayoutBounds() {
        return mainStageRootPane.getLayoutBounds();
    }

    @Override
    public void removeAnyChildByClass(Class clazz) {
        mainStageRootPane.removeAnyChildByClass(clazz);
    }

    @Override
    public Bounds screenToLocal(Bounds screenBounds) {
        return mainStageRootPane.screenToLocal(screenBounds);
    }
}
