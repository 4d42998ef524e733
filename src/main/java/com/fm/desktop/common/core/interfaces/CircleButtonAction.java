package com.fm.desktop.common.core.interfaces;

import com.fm.desktop.common.controllers.component.CircleButton;

import javafx.scene.input.MouseEvent;

/**
 * What a round button does when clicked.
 */
@FunctionalInterface
public interface CircleButtonAction {

    void perform(CircleButton circleButton, MouseEvent mouseEvent) throws Throwable;
}
