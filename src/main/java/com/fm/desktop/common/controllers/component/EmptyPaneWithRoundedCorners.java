package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;

import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Rectangle;

/**
 * An AnchorPane clipped to a rounded rectangle of its own size. A size of -1 (any size not above
 * 0) means no fixed size: the pane takes its children's size.
 */
public class EmptyPaneWithRoundedCorners extends AnchorPane {
    private final static String TAG = EmptyPaneWithRoundedCorners.class.getName();

    public static EmptyPaneWithRoundedCorners createInstance(double width, double height,
                                                             double radius) throws Throwable {
        return new EmptyPaneWithRoundedCorners(width, height, radius);
    }

    protected EmptyPaneWithRoundedCorners(double width, double height, double radius) {
        if (width > 0 && height > 0) {
            JavaFxUtilsIVWrapper.getInstance().applySizeForMinPrefMax(this, width, height);
        } else if (width > 0) {
            setMinWidth(width);
            setPrefWidth(width);
            setMaxWidth(width);
        } else if (height > 0) {
            setMinHeight(height);
            setPrefHeight(height);
            setMaxHeight(height);
        }

        Rectangle clip = new Rectangle();
        clip.widthProperty().bind(widthProperty());
        clip.heightProperty().bind(heightProperty());
        clip.setArcWidth(radius * 2);
        clip.setArcHeight(radius * 2);
        setClip(clip);
    }
}
