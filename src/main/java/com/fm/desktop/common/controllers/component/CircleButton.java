package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.libcore4all.core.AppLogger;

import java.net.URL;

import javafx.application.Platform;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * A round 32x32 button. Its kind sets its one style class, "circle-button-" + the kind's name in
 * lower case with dashes (e.g. circle-button-info-2-button), styled by its own stylesheet. It may
 * hold a hint pane to show on hover and a flag that callers use to ignore repeated clicks.
 */
public class CircleButton extends Region {
    private final static String TAG = CircleButton.class.getName();

    public static final String STYLE_SHEET = "/app/styles/common/circleButton.css";
    public static final double SIZE = 32;

    private volatile Node hintPane = null;
    private volatile boolean enableToClick = true;

    public static CircleButton createInstance(CircleButtonType circleButtonType) throws Throwable {
        return new CircleButton(circleButtonType);
    }

    protected CircleButton(CircleButtonType circleButtonType) {
        URL styleSheetUrl = CircleButton.class.getResource(STYLE_SHEET);
        if (styleSheetUrl != null) {
            getStylesheets().add(styleSheetUrl.toExternalForm());
        } else {
            AppLogger.getInstance().logError(TAG, "No stylesheet " + STYLE_SHEET, null);
        }
        JavaFxUtilsIVWrapper.getInstance().applySizeForMinPrefMax(this, SIZE, SIZE);
        setCursor(Cursor.HAND);
        setPickOnBounds(true);
        setStyleForType(circleButtonType);
    }

    /**
     * Gives the button the look of another kind. Once in a scene this runs on the visual thread.
     */
    public void applyNewStyle(CircleButtonType circleButtonType) {
        if (getScene() == null || Platform.isFxApplicationThread()) {
            setStyleForType(circleButtonType);
        } else {
            JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(
                    () -> setStyleForType(circleButtonType));
        }
    }

    public Node getHintPane() {
        return hintPane;
    }

    public void setHintPane(Node hintPane) {
        this.hintPane = hintPane;
    }

    public boolean isEnableToClick() {
        return enableToClick;
    }

    public void setEnableToClick(boolean enableToClick) {
        this.enableToClick = enableToClick;
    }

    private void setStyleForType(CircleButtonType type) {
        if (type == null) {
            getStyleClass().clear();
        } else {
            getStyleClass().setAll(type.getStyleClass());
        }
    }
}
