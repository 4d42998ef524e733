package com.fm.desktop.common.core.interfaces;

import javafx.geometry.Bounds;
import javafx.scene.Node;

/**
 * A pane that hosts pop-ups (ParentForPopupPanes) above its content.
 */
public interface IPaneToShowPopup {

    void removeAnyChild(Node node);

    void showDialogPanel(Node dialogPane);

    Bounds getLayoutBounds();

    void removeAnyChildByClass(Class clazz);

    Bounds screenToLocal(Bounds screenBounds);
}
