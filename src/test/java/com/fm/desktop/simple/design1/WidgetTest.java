/*
 * Checks the collapse menus of the main window and of the widget stage, the widget's placement,
 * content and keys, and hiding to and restoring from the tray through the provider. Tests reach
 * the provider and stages through small helpers over program(). They open the widget with
 * openWidget and wait either with poll, whose condition runs on the test thread, or with
 * waitUntil. The after-each step closes any widget, shows the main window and clears pop-up
 * layers, then asserts that the main window shows the player screen. The provider refuses a second
 * widget while one is open.
 */
package com.fm.desktop.simple.design1;

import static com.fm.desktop.simple.design1.FxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.simple.design1.component.controllers.component.DefaultStatePane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.LimitedFuncStageRootPaneSd1;
import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.desktop.simple.design1.component.controllers.stages.LimitedFuncStageSd1;
import com.fm.desktop.simple.design1.providers.MainWrapperSd1;
import com.fm.desktop.simple.design1.providers.SimpleDesign1Provider;
import com.fm.lib.app.Provider;

import java.util.List;
import java.util.concurrent.Callable;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * The widget (the limited-function stage) and the collapse menus that lead to it and to the tray.
 * Every test ends with the main window on the player screen and no widget open.
 */
@Order(4)
class WidgetTest {

    /**
     * Style class of the main window's button that opens the collapse menu.
     */
    private static final String COLLAPSE_BUTTON = "circle-button-collapse-window-button-ft-popup";
    /**
     * Style class of the widget's box that opens its collapse menu; openWidget also waits for it
     * to tell that the widget's content is built.
     */
    private static final String WIDGET_CROSS = "hbox-cont2-lpihp-sd1";

    @Test
    void collapseToWidgetHidesTheWindowAndShowsThePlayingTrackBottomRight() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        LimitedFuncStageSd1 widget = openWidget(root);

        // Visual bounds of the screen holding the main window, which exclude areas such as
        // taskbars.
        Rectangle2D screen = fxGet(() -> JavaFxUtilsIVWrapper.getInstance().getWindowScreen(mainStage())
                .getVisualBounds());
        // 420 and 370 are taken as the widget's width and height, leaving a 20 px margin at the
        // right and bottom, e.g. a 1920 x 1040 visual area gives x 1480 and y 650.
        assertEquals(screen.getMaxX() - 420 - 20, fxGet(widget::getX));
        assertEquals(screen.getMaxY() - 370 - 20, fxGet(widget::getY));
        // The main window is hidden while the widget is open.
        assertFalse(fxGet(mainStage()::isShowing));

        Parent widgetRoot = widget.getLimitedFuncStageRootPane();
        Label title = find(widgetRoot, "track-name-label-lpibp-sd1");
        // The title must match the presenter's current view of the player, read afresh on each
        // poll.
        poll("the playing track's title", () -> fxGet(title::getText).equals(
                Provider.getAppWrapper().getMainPresenter().updateViewPlayer().trackTitle));
        assertNotNull(find(widgetRoot, "next-button-track-pane-ft-buttons-big-sd1"));
        Label time = find(widgetRoot, "curr-time-label-ttdp2024-sd1");
        // Captured once and then polled until the label changes, which shows the widget's time is
        // updating.
        String shown = fxGet(time::getText);
        poll("the time to advance", () -> !fxGet(time::getText).equals(shown));

        // play/pause in the widget: disabled while its task runs, enabled again on the FX thread
        Node playPause = find(widgetRoot, "root-stack-pane-track-pane-ft-buttons-big-sd1");
        // Recording starts before both clicks.
        List<Boolean> onFxThread = disableChangesOnFxThread(playPause);
        click(playPause);
        // Each poll also waits for the button to be enabled again, so the second click does not
        // come while the first task runs.
        poll("paused", () -> !Provider.getAppWrapper().getPlayer().isPlaying() && !fxGet(playPause::isDisabled));
        click(playPause);
        poll("playing", () -> Provider.getAppWrapper().getPlayer().isPlaying() && !fxGet(playPause::isDisabled));
        // Four entries, read as one disable and one enable for each click, all seen on the FX
        // thread.
        assertEquals(List.of(true, true, true, true), onFxThread);
    }

    @Test
    void widgetCrossBackToCollapsedPaneShowsThePlayerScreenAgain() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        LimitedFuncStageSd1 widget = openWidget(root);

        Parent widgetRoot = widget.getLimitedFuncStageRootPane();
        // The widget's collapse-to-bottom item closes the widget and brings back the main window.
        click(openMenu(widgetRoot, find(widgetRoot, WIDGET_CROSS), "collapse-to-bottom-pane-ocp-sd1"));
        // widget() returning null means the provider no longer holds a widget.
        poll("the main window back", () -> widget() == null && fxGet(mainStage()::isShowing));

        // The old widget stage must itself be hidden, not only dropped by the provider.
        assertFalse(fxGet(widget::isShowing));
        assertTrue(fxGet(() -> root.getActiveFirstPane() instanceof DefaultStatePane2024Sd1));
    }

    @Test
    void toTrayHidesTheWindowOrWidgetAndTheTrayOpenBringsItBack() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        click(openMenu(root, find(root, COLLAPSE_BUTTON), "collapse-to-the-tray-ocp-sd1"));
        poll("the main window hidden", () -> !fxGet(mainStage()::isShowing));
        // Called from the test thread; the assertion right after it expects the window to be
        // showing already when the call returns.
        provider().showStageFromTrayInBackThread();
        assertTrue(fxGet(mainStage()::isShowing));

        // An open widget is what the tray brings back; the main window stays hidden.
        LimitedFuncStageSd1 widget = openWidget(root);
        provider().showStageFromTrayInBackThread();
        assertSame(widget, widget());
        assertFalse(fxGet(mainStage()::isShowing));

        Parent widgetRoot = widget.getLimitedFuncStageRootPane();
        // The widget's own tray item closes the widget outright, and the main window stays hidden
        // until the tray open.
        click(openMenu(widgetRoot, find(widgetRoot, WIDGET_CROSS), "collapse-to-the-tray-ocp-sd1"));
        poll("the widget closed", () -> widget() == null && !fxGet(widget::isShowing));
        assertFalse(fxGet(mainStage()::isShowing));
        provider().showStageFromTrayInBackThread();
        assertTrue(fxGet(mainStage()::isShowing));
    }

    @Test
    void widgetKeysToggleFullScreenAndResizingAndEscClosesTheMenu() throws Throwable {
        LimitedFuncStageSd1 widget = openWidget(playerScreen());
        LimitedFuncStageRootPaneSd1 widgetRoot = widget.getLimitedFuncStageRootPane();

        // Before any toggle, a move at the left edge sets no cursor; after Ctrl+Shift+E twice
        // (into full screen and out) the same move gives W_RESIZE.
        assertNull(cursorAtLeftEdge(widgetRoot));
        // Ctrl+Shift+E toggles full screen.
        key(widget, KeyCode.E, true);
        assertTrue(fxGet(widget::isFullScreen));
        key(widget, KeyCode.E, true);
        assertFalse(fxGet(widget::isFullScreen));
        assertEquals(Cursor.W_RESIZE, cursorAtLeftEdge(widgetRoot));

        openMenu(widgetRoot, find(widgetRoot, WIDGET_CROSS), "collapse-to-the-tray-ocp-sd1");
        // Escape without modifiers closes the open menu but leaves the widget showing.
        key(widget, KeyCode.ESCAPE, false);
        assertNull(find(widgetRoot, "collapse-to-the-tray-ocp-sd1"));
        assertTrue(fxGet(widget::isShowing));
    }

    // Menu placement and the widget window's rules

    @Test
    void collapseMenusOpenAboveTheirButtonInsideTheirWindow() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        assertMenuAboveButtonInside(root, find(root, COLLAPSE_BUTTON), "collapse-to-widget-ocp-sd1");
        // Clears the menu left open by the check above before the widget is opened.
        root.removeAnyChildByClass(ParentForPopupPanes.class);

        Parent widgetRoot = openWidget(root).getLimitedFuncStageRootPane();
        assertMenuAboveButtonInside(widgetRoot, find(widgetRoot, WIDGET_CROSS), "collapse-to-the-tray-ocp-sd1");
    }

    @Test
    void trayOpenPutsTheWindowWhereItWasAtTheLastHide() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        Stage main = mainStage();
        // The starting position is restored in finally.
        double x = fxGet(main::getX);
        double y = fxGet(main::getY);
        try {
            // Saved earlier, as the licence screen's minimise does; then the window is moved.
            fx(() -> TrayHelper.getInstance().saveStageCoordsBeforeHideToTray(main().getIMainStage()));
            // The window moves 40 px right after the save; the expected x + 40 shows that the tray
            // hide records the position again, replacing the earlier save.
            fx(() -> main.setX(x + 40));
            click(openMenu(root, find(root, COLLAPSE_BUTTON), "collapse-to-the-tray-ocp-sd1"));
            poll("the main window hidden", () -> !fxGet(main::isShowing));
            provider().showStageFromTrayInBackThread();
            assertEquals(x + 40, fxGet(main::getX));
            assertEquals(y, fxGet(main::getY));
        } finally {
            fx(() -> main.setX(x));
        }
    }

    @Test
    void aSecondWidgetIsRefusedWhileOneIsOpen() throws Throwable {
        LimitedFuncStageSd1 widget = openWidget(playerScreen());

        // The provider throws IllegalStateException and keeps the widget it has.
        assertThrows(IllegalStateException.class, () -> provider().createAndShowLimitedFuncStage());
        assertSame(widget, widget());
        // Counts LimitedFuncStageSd1 windows among all open windows on the FX thread; there must
        // be exactly one.
        assertEquals(1L, fxGet(() -> Stage.getWindows().stream()
                .filter(window -> window instanceof LimitedFuncStageSd1).count()));
    }

    @AfterEach
    void backToThePlayerScreen() throws Throwable {
        // Closes any widget first and then shows the main window, so the next test starts on the
        // player screen.
        provider().closeLimitedFuncStage();
        provider().showStageInBackThread();
        MainStageRootPaneSd1 root = playerScreen();
        // Removes any menu a test left open.
        root.removeAnyChildByClass(ParentForPopupPanes.class);
        assertTrue(fxGet(() -> mainStage().isShowing()
                && root.getActiveFirstPane() instanceof DefaultStatePane2024Sd1));
    }

    // Helpers

    private static MainWrapperSd1 main() throws Exception {
        // An Exception passes through unchanged; any other Throwable, such as an Error, is wrapped
        // so these helpers can declare throws Exception.
        try {
            return program();
        } catch (Exception ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new Exception(ex);
        }
    }

    private static SimpleDesign1Provider provider() throws Exception {
        return (SimpleDesign1Provider) main().getISimpleDesign1Provider();
    }

    private static Stage mainStage() throws Exception {
        return (Stage) main().getIMainStage();
    }

    /** Read on this thread: the provider holds its lock while it waits for the FX thread. */
    private static LimitedFuncStageSd1 widget() throws Exception {
        return (LimitedFuncStageSd1) provider().getLimitedFuncStage();
    }

    private static void poll(String what, Callable<Boolean> condition) throws Exception {
        // Deadline of 20 s; the condition runs on the calling thread every 100 ms and is checked
        // once more before the deadline test, so it may still pass on the last try.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for: " + what);
            }
            Thread.sleep(100);
        }
    }

    /** Clicks the button and waits for the collapse menu's item in the host. */
    private static Node openMenu(Parent host, Node button, String itemStyle) throws Exception {
        click(button);
        // Waits up to 20 s for the item, then looks it up again with find to return it.
        waitUntil("the collapse menu", () -> host.lookup("." + itemStyle) != null, 20_000);
        return find(host, itemStyle);
    }

    private static LimitedFuncStageSd1 openWidget(MainStageRootPaneSd1 root) throws Throwable {
        click(openMenu(root, find(root, COLLAPSE_BUTTON), "collapse-to-widget-ocp-sd1"));
        // The provider must hold a widget and the main window must be hidden.
        poll("the widget", () -> widget() != null && !fxGet(mainStage()::isShowing));
        LimitedFuncStageSd1 widget = widget();
        Parent widgetRoot = widget.getLimitedFuncStageRootPane();
        // The widget counts as open once its stage shows and its cross box is in the scene.
        waitUntil("the widget's playing info", () -> widget.isShowing()
                && widgetRoot.lookup("." + WIDGET_CROSS) != null, 20_000);
        return widget;
    }

    private static void key(Stage stage, KeyCode code, boolean ctrlShift) throws Exception {
        // KEY_PRESSED is fired at the stage with empty character and text; ctrlShift sets both
        // shift and control, while alt and meta stay off.
        fx(() -> Event.fireEvent(stage, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code,
                ctrlShift, ctrlShift, false, false)));
    }

    private static Cursor cursorAtLeftEdge(Parent widgetRoot) throws Exception {
        // A move at x 2, y 100 falls near the root's left edge; the root's cursor then shows
        // whether that edge offers resizing.
        mouse(widgetRoot, MouseEvent.MOUSE_MOVED, 2, 100);
        return fxGet(widgetRoot::getCursor);
    }

    private static void assertMenuAboveButtonInside(Parent host, Node button, String itemStyle) throws Exception {
        Node item = openMenu(host, button, itemStyle);
        // localToScreen gives null until the item is in a shown window, so this waits for it to be
        // laid out there.
        waitUntil("the menu laid out", () -> item.localToScreen(item.getLayoutBounds()) != null, 20_000);
        Bounds menu = fxGet(() -> {
            Node pane = item;
            // Walks up from the item to the menu's root pane, marked by the root-one-cases class,
            // so the whole menu's bounds are checked rather than the item's.
            while (!pane.getStyleClass().contains("root-one-cases-ocp-sd1")) {
                pane = pane.getParent();
            }
            return pane.localToScreen(pane.getLayoutBounds());
        });
        Bounds caller = fxGet(() -> button.localToScreen(button.getLayoutBounds()));
        Bounds window = fxGet(() -> host.localToScreen(host.getLayoutBounds()));
        // The menu's bottom must be at or above the button's top, and its right edge must lie
        // between the button's centre and the window's right edge.
        assertTrue(menu.getMaxY() <= caller.getMinY(), "menu " + menu + " above " + caller);
        assertTrue(menu.getMaxX() >= caller.getCenterX() && menu.getMaxX() <= window.getMaxX(),
                "menu " + menu + " over " + caller + " inside " + window);
    }
}
