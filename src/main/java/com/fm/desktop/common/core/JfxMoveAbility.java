/*
 * Lets a node act as a drag handle for a window. addMovingAbility attaches press, drag and release
 * handlers to the node, once. On a primary press the window is fetched from the
 * IWindowForJfxMoveAbility, and the offset from the pointer to the window's corner is stored. Each
 * drag then places the window at the pointer plus that offset, and a release clears the drag. A
 * full-screen or maximized Stage is left where it is.
 */
package com.fm.desktop.common.core;

import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Dragging the node with the primary mouse button moves the window.
 */
public class JfxMoveAbility {
    private final static String TAG = JfxMoveAbility.class.getName();

    /**
     * May be null; then a press finds no window and nothing moves.
     */
    private final IWindowForJfxMoveAbility windowForJfxMoveAbility;
    private final Node node;

    // Drag state, visual thread only
    private Window draggedWindow = null;
    /**
     * Window top-left minus pointer screen position at press. For example, a window at x 100 and a
     * press at screen x 130 give -30; a drag to 180 puts the window at 150, so the grabbed point
     * stays under the pointer.
     */
    private double offsetX = 0;
    private double offsetY = 0;

    private final EventHandler<MouseEvent> pressedHandler = this::onMousePressed;
    private final EventHandler<MouseEvent> draggedHandler = this::onMouseDragged;
    /**
     * Any release ends the drag, whatever the button.
     */
    private final EventHandler<MouseEvent> releasedHandler = event -> draggedWindow = null;

    private boolean added = false;

    public JfxMoveAbility(IWindowForJfxMoveAbility windowForJfxMoveAbility, Node node) {
        this.windowForJfxMoveAbility = windowForJfxMoveAbility;
        this.node = node;
    }

    public void addMovingAbility() {
        if (added) {
            return;
        }
        node.addEventHandler(MouseEvent.MOUSE_PRESSED, pressedHandler);
        node.addEventHandler(MouseEvent.MOUSE_DRAGGED, draggedHandler);
        node.addEventHandler(MouseEvent.MOUSE_RELEASED, releasedHandler);
        added = true;
    }

    private void onMousePressed(MouseEvent event) {
        // Cleared first, so a non-primary press, or a press with no movable window, ends any
        // earlier drag.
        draggedWindow = null;
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }
        Window window = windowForJfxMoveAbility == null ? null : windowForJfxMoveAbility.getWindow();
        if (window == null || isFixed(window)) {
            return;
        }
        draggedWindow = window;
        offsetX = window.getX() - event.getScreenX();
        offsetY = window.getY() - event.getScreenY();
    }

    private void onMouseDragged(MouseEvent event) {
        Window window = draggedWindow;
        // isFixed is checked again because the stage may be maximized or made full screen during
        // the drag.
        if (window == null || !event.isPrimaryButtonDown() || isFixed(window)) {
            return;
        }
        window.setX(event.getScreenX() + offsetX);
        window.setY(event.getScreenY() + offsetY);
    }

    /**
     * Only a Stage can be fixed; other windows always move.
     */
    private static boolean isFixed(Window window) {
        if (window instanceof Stage) {
            Stage stage = (Stage) window;
            return stage.isFullScreen() || stage.isMaximized();
        }
        return false;
    }
}
