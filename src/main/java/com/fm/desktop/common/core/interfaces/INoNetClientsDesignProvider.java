package com.fm.desktop.common.core.interfaces;

import com.fm.core.enums.VisualUpdaterEventType;

/**
 * Belongs to another skin; nothing in this program implements it.
 */
public interface INoNetClientsDesignProvider {

    void openManageExpandedPaneFromLimitedStage() throws Throwable;

    void openManageExpandedPane(VisualUpdaterEventType visualUpdaterEventType) throws Throwable;
}
