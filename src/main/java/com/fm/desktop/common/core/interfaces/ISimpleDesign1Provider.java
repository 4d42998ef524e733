/*
 * Lists what the skin offers to the rest of the program: showing and hiding the limited-function
 * window and the main stage, and passing status, alert, place and player updates to its views.
 * Every method except openCollapsedOverViewPane may throw any Throwable.
 */
package com.fm.desktop.common.core.interfaces;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.desktop.common.core.enums.CircleButtonType;

import java.util.List;

/**
 * What the skin "simple design 1" offers to the rest of the program.
 */
public interface ISimpleDesign1Provider {

    void createAndShowLimitedFuncStage() throws Throwable;

    void openManageCollapsedPaneFromLimitedStage() throws Throwable;

    void hideToTrayFromLimitedStage() throws Throwable;

    void hideStageInBackThread() throws Throwable;

    void showStageFromTrayInBackThread() throws Throwable;

    void openCollapsedOverViewPane();

    void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) throws Throwable;

    void updatePlaceId(String placeId) throws Throwable;

    void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable;

    void updateAlerts(List<Alert> alerts) throws Throwable;

    /**
     * Position and duration are long values, matching ILimitedFuncStage.updatePlayerPosition.
     */
    void updatePlayerPositionForLimitedFuncStage(long position, long duration) throws Throwable;

    void updatePlayerInfoForLimitedFuncStage(MainViewPlayerInfo playerInfo) throws Throwable;
}
