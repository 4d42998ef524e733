/*
 * Turns a band along a region's border into resize handles for the window holding it.
 * addResizingAbility installs event filters, so they see mouse events before the region's children
 * and can consume them. Moving the pointer finds the sides it is near and sets the matching
 * cursor. A primary press on the band records the pointer and window geometry. Each drag then
 * recomputes the size from those start values, not from the last event, and clamps it to the
 * minimum. removeResizingAbility takes the filters off and ends any resize in progress.
 */
package com.fm.desktop.common.core;

import com.fm.libcore4all.core.PointFM;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Dragging within diffXYBySide px of the region's edges resizes the region's window, never below
 * the minimum size. Subclasses hear of a resize through startResize and
 * actionAfterResizingFinished.
 */
public class JfxResizeAbility {
    private final static String TAG = JfxResizeAbility.class.getName();

    private final Region region;
    /**
     * May be null; then only the Stage's own minimum applies. Otherwise the larger of the two
     * wins.
     */
    private final PointFM minSize;
    /**
     * Width in pixels of the edge band inside which the pointer counts as on a side.
     */
    private final double diffXYBySide;

    // Resize state, visual thread only
    private boolean resizing = false;
    /**
     * Set by detectSides for the last move or press; at press they fix which edges the drag
     * changes.
     */
    private boolean left, right, top, bottom;
    private double startScreenX, startScreenY;
    /**
     * Window geometry at press. Drags are measured against it, so clamping in one step does not
     * build up over later steps.
     */
    private double startX, startY, startWidth, startHeight;
    /**
     * Tracks whether this class set the region's cursor; restoreCursor resets it to null only
     * then.
     */
    private boolean cursorChanged = false;

    /**
     * Held in fields so removeResizingAbility removes the very instances that were added.
     */
    private final EventHandler<MouseEvent> movedFilter = this::onMouseMoved;
    private final EventHandler<MouseEvent> pressedFilter = this::onMousePressed;
    private final EventHandler<MouseEvent> draggedFilter = this::onMouseDragged;
    private final EventHandler<MouseEvent> releasedFilter = this::onMouseReleased;
    private final EventHandler<MouseEvent> exitedFilter = this::onMouseExited;

    private boolean added = false;

    public JfxResizeAbility(Region region, PointFM minSize, double diffXYBySide) {
        this.region = region;
        this.minSize = minSize;
        this.diffXYBySide = diffXYBySide;
    }

    /**
     * Called when a resize begins.
     */
    public void startResize() {
    }

    /**
     * Called when a resize ends.
     */
    public void actionAfterResizingFinished() {
    }

    public void addResizingAbility() {
        if (added) {
            return;
        }
        region.addEventFilter(MouseEvent.MOUSE_MOVED, movedFilter);
        region.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedFilter);
        region.addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedFilter);
        region.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedFilter);
        region.addEventFilter(MouseEvent.MOUSE_EXITED, exitedFilter);
        added = true;
    }

    public void removeResizingAbility() {
        region.removeEventFilter(MouseEvent.MOUSE_MOVED, movedFilter);
        region.removeEventFilter(MouseEvent.MOUSE_PRESSED, pressedFilter);
        region.removeEventFilter(MouseEvent.MOUSE_DRAGGED, draggedFilter);
        region.removeEventFilter(MouseEvent.MOUSE_RELEASED, releasedFilter);
        region.removeEventFilter(MouseEvent.MOUSE_EXITED, exitedFilter);
        added = false;
        // A resize cut short by removal still gets actionAfterResizingFinished, so every
        // startResize is matched by an end.
        boolean wasResizing = resizing;
        resizing = false;
        restoreCursor();
        if (wasResizing) {
            actionAfterResizingFinished();
        }
    }

    public boolean isResizing() {
        return resizing;
    }

    // Handlers
    private void onMouseMoved(MouseEvent event) {
        // During a resize the cursor chosen before the press stays, even when the pointer leaves
        // the band.
        if (resizing) {
            return;
        }
        // No resizable window (no scene, full screen, maximized or not resizable) means no resize
        // cursor.
        if (getResizableWindow() == null) {
            restoreCursor();
            return;
        }
        detectSides(event.getX(), event.getY());
        Cursor cursor = cursorForSides();
        if (cursor != null) {
            region.setCursor(cursor);
            cursorChanged = true;
        } else {
            restoreCursor();
        }
    }

    private void onMousePressed(MouseEvent event) {
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }
        Window window = getResizableWindow();
        if (window == null) {
            return;
        }
        detectSides(event.getX(), event.getY());
        // A press away from the band is neither consumed nor recorded, so the children receive it
        // as usual.
        if (!(left || right || top || bottom)) {
            return;
        }
        resizing = true;
        startScreenX = event.getScreenX();
        startScreenY = event.getScreenY();
        startX = window.getX();
        startY = window.getY();
        startWidth = window.getWidth();
        startHeight = window.getHeight();
        // Consumed so no child handler also acts on a press that starts a resize.
        event.consume();
        startResize();
    }

    private void onMouseDragged(MouseEvent event) {
        if (!resizing) {
            return;
        }
        // Consumed even when the window is gone, so the children never see the drags of a started
        // resize.
        event.consume();
        Window window = getResizableWindow();
        if (window == null) {
            return;
        }
        double dx = event.getScreenX() - startScreenX;
        double dy = event.getScreenY() - startScreenY;
        double minWidth = getMinWidth(window);
        double minHeight = getMinHeight(window);

        // When the band is wider than half the region both sides can be set; right then wins over
        // left, and bottom over top.
        if (right) {
            window.setWidth(Math.max(minWidth, startWidth + dx));
        } else if (left) {
            // Width grows as the pointer moves left, and x shifts so the right edge stays put.
            // Example: start x 100, width 400, min 300, dx 150 give width max(300, 250) = 300 and
            // x 100 + 400 - 300 = 200, with the right edge still at 500.
            double newWidth = Math.max(minWidth, startWidth - dx);
            window.setX(startX + startWidth - newWidth);
            window.setWidth(newWidth);
        }
        if (bottom) {
            window.setHeight(Math.max(minHeight, startHeight + dy));
        } else if (top) {
            double newHeight = Math.max(minHeight, startHeight - dy);
            window.setY(startY + startHeight - newHeight);
            window.setHeight(newHeight);
        }
    }

    private void onMouseReleased(MouseEvent event) {
        if (!resizing) {
            return;
        }
        resizing = false;
        event.consume();
        restoreCursor();
        actionAfterResizingFinished();
    }

    private void onMouseExited(MouseEvent event) {
        if (!resizing) {
            restoreCursor();
        }
    }

    // Helpers
    private void detectSides(double x, double y) {
        double width = region.getWidth();
        double height = region.getHeight();
        // Coordinates are local to the region; outside 0..width or 0..height no side is set.
        left = x >= 0 && x < diffXYBySide;
        right = x <= width && x > width - diffXYBySide;
        top = y >= 0 && y < diffXYBySide;
        bottom = y <= height && y > height - diffXYBySide;
    }

    private Cursor cursorForSides() {
        if (top && left) {
            return Cursor.NW_RESIZE;
        } else if (top && right) {
            return Cursor.NE_RESIZE;
        } else if (bottom && left) {
            return Cursor.SW_RESIZE;
        } else if (bottom && right) {
            return Cursor.SE_RESIZE;
        } else if (left) {
            return Cursor.W_RESIZE;
        } else if (right) {
            return Cursor.E_RESIZE;
        } else if (top) {
            return Cursor.N_RESIZE;
        } else if (bottom) {
            return Cursor.S_RESIZE;
        }
        return null;
    }

    private void restoreCursor() {
        if (cursorChanged) {
            region.setCursor(null);
            cursorChanged = false;
        }
    }

    /**
     * The region's window, or null when there is none or it may not be resized now.
     */
    private Window getResizableWindow() {
        Scene scene = region.getScene();
        // A window that is not a Stage is returned without the full-screen, maximized and
        // resizable checks.
        Window window = scene == null ? null : scene.getWindow();
        if (window instanceof Stage) {
            Stage stage = (Stage) window;
            if (stage.isFullScreen() || stage.isMaximized() || !stage.isResizable()) {
                return null;
            }
        }
        return window;
    }

    private double getMinWidth(Window window) {
        double result = minSize == null ? 0 : minSize.getX();
        if (window instanceof Stage) {
            result = Math.max(result, ((Stage) window).getMinWidth());
        }
        return result;
    }

    private double getMinHeight(Window window) {
        double result = minSize == null ? 0 : minSize.getY();
        if (window instanceof Stage) {
            result = Math.max(result, ((Stage) window).getMinHeight());
        }
        return result;
    }
}
