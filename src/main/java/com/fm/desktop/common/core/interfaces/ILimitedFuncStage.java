package com.fm.desktop.common.core.interfaces;

import com.fm.core.MainViewPlayerInfo;

/**
 * The small window with reduced functions (the widget).
 */
public interface ILimitedFuncStage {

    void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable;

    void updatePlayerPosition(long position, long duration) throws Throwable;

    void toFront();
}
