package com.fm.desktop.common.core.interfaces;

/**
 * The main window. At run time it is a javafx.stage.Stage.
 */
public interface IMainStage extends IStage {

    IMainStageRootPane getMainStageRootPane();
}
