/*
 * Adds and removes the pane's dialog children on the visual thread, and the caller waits until the
 * change is done; a throw there is logged, not passed on. Each change and the lookup lock the pane
 * itself, so they do not interleave with one another. isContainsChild reads the children on the
 * caller's own thread.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.libcore4all.utils.ObjectUtils;

import java.util.Iterator;

import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;

/**
 * A stage's root pane that shows dialogs and pop-ups as children above its content: the main
 * window's and the widget's root panes share it.
 */
public abstract class RootPaneWithDialogsSd1 extends AnchorPane {

    public void showDialogPanel(Node dialogPane) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            synchronized (this) {
                getChildren().add(dialogPane);
            }
        });
    }

    public void removeAnyChild(Node dialogPane) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            synchronized (this) {
                Iterator<Node> iterator = getChildren().iterator();

                while(iterator.hasNext()) {
                    Node node = iterator.next();

                    // Every child equal to the pane is removed, not just the first, so a pane
                    // added twice is gone after one call.
                    if(dialogPane.equals(node)) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    public boolean isContainsChild(Node node) {
        boolean contains = false;

        // A null node is never searched for, so the result stays false.
        if(node != null) {
            synchronized (this) {
                for (Node child : getChildren()) {
                    if (ObjectUtils.nullSafeEquals(child, node)) {
                        contains = true;
                        break;
                    }
                }
            }
        }

        return contains;
    }

    public void removeAnyChildByClass(Class clazz) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            synchronized (this) {
                Iterator<Node> iterator = getChildren().iterator();

                while(iterator.hasNext()) {
                    Node node = iterator.next();

                    // Matches the exact class name, so instances of a subclass of clazz are kept.
                    if(node.getClass().getName().equals(clazz.getName())) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }
}
