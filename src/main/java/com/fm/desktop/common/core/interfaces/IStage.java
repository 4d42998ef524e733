package com.fm.desktop.common.core.interfaces;

/**
 * A window of the program. Implementations are javafx.stage.Stage subclasses, whose own methods
 * fulfil this interface.
 */
public interface IStage {

    boolean isShowing();

    void show();

    void toFront();

    void hide();

    void setIconified(boolean iconified);
}
