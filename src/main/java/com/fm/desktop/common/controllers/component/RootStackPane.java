package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * A stack whose bottom child is the active ("first") pane; other children lie above it.
 */
public class RootStackPane extends StackPane {
    private final static String TAG = RootStackPane.class.getName();

    public static RootStackPane createInstance() throws Throwable {
        return new RootStackPane();
    }

    protected RootStackPane() {
    }

    /**
     * Puts the pane at the bottom in place of the current bottom child. Once in a scene this runs
     * on the visual thread (waiting for it).
     */
    public void setFirstChildPane(Node pane) {
        if (pane == null) {
            return;
        }
        if (getScene() == null || Platform.isFxApplicationThread()) {
            replaceFirstChild(pane);
        } else {
            JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(
                    () -> replaceFirstChild(pane));
        }
    }

    /**
     * The bottom child, or null when empty.
     */
    public Node getActiveFirstPane() {
        ObservableList<Node> children = getChildren();
        return children.isEmpty() ? null : children.get(0);
    }

    private synchronized void replaceFirstChild(Node pane) {
        ObservableList<Node> children = getChildren();
        if (!children.isEmpty() && children.get(0) == pane) {
            return;
        }
        children.remove(pane);
        if (children.isEmpty()) {
            children.add(pane);
        } else {
            children.set(0, pane);
        }
    }
}
