/*
 * Declares what the rest of the program asks of the main window's root pane: its geometry, hosting
 * pop-ups, moving between panes, and pushing fresh data into its displays. Eleven of the methods
 * may throw any Throwable, so callers must catch broadly.
 */
package com.fm.desktop.common.core.interfaces;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.enums.NavigationPaneType;

import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.Node;

/**
 * The root pane of the main window (a JavaFX node, whose own methods give getLayoutBounds and
 * screenToLocal). Pop-ups are shown above its content with showDialogPanel.
 */
public interface IMainStageRootPane {

    // Node methods
    Bounds getLayoutBounds();

    /**
     * Converts bounds given in screen coordinates into this pane's own coordinates.
     */
    Bounds screenToLocal(Bounds screenBounds);

    // Pop-ups
    void showDialogPanel(Node dialogPane);

    void removeAnyChild(Node node);

    /**
     * Takes a raw Class, so children are matched by type rather than by instance.
     */
    void removeAnyChildByClass(Class clazz);

    // Navigation and state
    void openCollapsedOverViewPane();

    void showPlayerScreen() throws Throwable;

    /**
     * Both ends are NavigationPaneType values, so navigation is limited to the panes that enum
     * lists.
     */
    void navigateFromSourceToTargetPane(NavigationPaneType paneCaller,
                                        NavigationPaneType paneTarget) throws Throwable;

    /**
     * Same name and signature as VideoPlayerPane2023's setter for its flag.
     */
    void setEnableUpdateDisplayOfMainStageState(boolean enableToUpdDisplay) throws Throwable;

    // Updates
    void updateAlertTextLabel(String alertText) throws Throwable;

    void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable;

    void updatePlayerPosition(long position, long duration) throws Throwable;

    void updateTotalMainQueueInFormsInBackThread() throws Throwable;

    void updateAddressAndPointName(String address, String pointName) throws Throwable;

    void updatePlaceId(String placeId) throws Throwable;

    void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable;

    /**
     * Alerts arrive as a whole list rather than one at a time.
     */
    void updateAlerts(List<Alert> alerts) throws Throwable;

    void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) throws Throwable;
}
