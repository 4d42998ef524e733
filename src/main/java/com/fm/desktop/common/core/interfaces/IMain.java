package com.fm.desktop.common.core.interfaces;

/**
 * The one desktop program object: its main window, the window's root pane and the skin provider.
 * See DesktopProvider.
 */
public interface IMain {

    IMainStage getIMainStage();

    IMainStageRootPane getIMainStageRootPane();

    ISimpleDesign1Provider getISimpleDesign1Provider();

    INoNetClientsDesignProvider getINoNetClientsDesignProvider();

    boolean isDevMode();
}
