/*
 * Builds a StackPane whose one child at creation is an indeterminate ProgressIndicator, which the
 * StackPane centres by default; the style class common-preloader-pane lets a stylesheet style it,
 * and getProgressIndicator hands the indicator to callers.
 */
package com.fm.desktop.common.controllers.component;

import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

/**
 * A small pane with a spinning progress indicator in its centre.
 */
public class CommonPreloaderPane extends StackPane {
    private final static String TAG = CommonPreloaderPane.class.getName();

    private static final double INDICATOR_SIZE = 48;

    private final ProgressIndicator progressIndicator;

    public static CommonPreloaderPane createInstance() throws Throwable {
        return new CommonPreloaderPane();
    }

    protected CommonPreloaderPane() {
        getStyleClass().setAll("common-preloader-pane");
        progressIndicator = new ProgressIndicator(ProgressIndicator.INDETERMINATE_PROGRESS);
        // Setting min, pref and max to the same size keeps the indicator at 48 by 48 even when the
        // pane grows.
        progressIndicator.setMinSize(INDICATOR_SIZE, INDICATOR_SIZE);
        progressIndicator.setPrefSize(INDICATOR_SIZE, INDICATOR_SIZE);
        progressIndicator.setMaxSize(INDICATOR_SIZE, INDICATOR_SIZE);
        getChildren().add(progressIndicator);
    }

    public ProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }
}
