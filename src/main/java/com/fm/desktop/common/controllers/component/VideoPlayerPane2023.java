package com.fm.desktop.common.controllers.component;

import javafx.scene.layout.AnchorPane;

/**
 * A place for video. This program plays no video: the pane is empty, hidden by default, and its
 * methods change nothing visible.
 */
public class VideoPlayerPane2023 extends AnchorPane {
    private final static String TAG = VideoPlayerPane2023.class.getName();

    private volatile boolean enableUpdateDisplayOfMainStageState = true;

    public static VideoPlayerPane2023 createInstance() throws Throwable {
        return new VideoPlayerPane2023();
    }

    protected VideoPlayerPane2023() {
        setVisible(false);
        setMouseTransparent(true);
    }

    public void repaintMe() throws Throwable {
    }

    public void startResize() throws Throwable {
    }

    public void setEnableUpdateDisplayOfMainStageState(boolean enableToUpdDisplay) throws Throwable {
        this.enableUpdateDisplayOfMainStageState = enableToUpdDisplay;
    }

    public boolean isEnableUpdateDisplayOfMainStageState() {
        return enableUpdateDisplayOfMainStageState;
    }
}
