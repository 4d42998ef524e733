/*
 * Adapts a LimitedFuncStageRootPaneSd1 to the IPaneToShowPopup interface. Each method, including
 * the extra isContainsChild, forwards the call unchanged to the wrapped root pane and returns its
 * result, so popup code can show, locate and remove dialogs through the interface alone.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;

import javafx.geometry.Bounds;
import javafx.scene.Node;

public class PaneToShowPopupOfLimitedStageSd1 implements IPaneToShowPopup {
    /**
     * Set only by the constructor and not checked for null; with null, every forwarded call throws
     * NullPointerException.
     */
    private LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane;

    public PaneToShowPopupOfLimitedStageSd1(LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane) {
        this.limitedFuncStageRootPane = limitedFuncStageRootPane;
    }

    public LimitedFuncStageRootPaneSd1 getLimitedFuncStageRootPane() {
        return limitedFuncStageRootPane;
    }

    /**
     * Remove child Node from LimitedFuncStageRootPane.
     *
     * @param nodeToDel node to remove.
     */
    @Override
    public void removeAnyChild(Node nodeToDel) {
        this.getLimitedFuncStageRootPane().removeAnyChild(nodeToDel);
    }

    /**
     * Show dialogPane in LimitedFuncStageRootPane.
     *
     * @param dialogPane node to show.
     */
    @Override
    public void showDialogPanel(Node dialogPane) {
        this.getLimitedFuncStageRootPane().showDialogPanel(dialogPane);
    }

    @Override
    public Bounds getLayoutBounds() {
        return getLimitedFuncStageRootPane().getLayoutBounds();
    }

    @Override
    public void removeAnyChildByClass(Class clazz) {
        getLimitedFuncStageRootPane().removeAnyChildByClass(clazz);
    }

    @Override
    public Bounds screenToLocal(Bounds screenBounds){
        // Coordinates come back in the root pane's local space, the same space as the layout
        // bounds returned above.
        return getLimitedFuncStageRootPane().screenToLocal(screenBounds);
    }

    public boolean isContainsChild(Node node) {
        return getLimitedFuncStageRootPane().isContainsChild(node);
    }
}
