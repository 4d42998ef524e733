/*
 * Each constant tags a VisualUpdaterEvent with its kind; most names join a pane name and an action
 * name with an underscore, while the last two carry no pane prefix and name only the coordinates
 * they update.
 */
package com.fm.core.enums;

/**
 * Kinds of queued visual updates (names are kept exactly as the panes use them).
 */
public enum VisualUpdaterEventType {
    CasesOfCollapsePaneSd1_createExpandToFullScreen,
    casesOfCollapsedPane_createCollapseToBottomPane,
    casesOfCollapsedPane_createExpandToFullScreen,
    casesOfCollapsedPane_showCasesOfCollapsePane,
    collapsedOverViewPane2024_changehangeVisibleOfUnderTonguePane,
    colorSliderPane_mouseDragged,
    colorSliderPane_mousePressed,
    colorSliderPane_mouseReleased,
    defaultStatePane2024_showOrHideVolumeOptionsPane,
    defaultStatePane2024sd1_changeBounds,
    defaultStatePane_repaintMe,
    enterKeyPane_changeBounds,
    informationPane2024_showInformationPane2024AsSafe,
    limitedFuncStageRootPane_removePreloader,
    limitedFuncStageRootPane_repaintMe,
    limitedFuncStageRootPane_showLimitedPlayingInfoPane,
    updateHintPaneCoordinates,
    updateInformationPaneCoordinates
}
