package com.fm.desktop.common.tools;

import com.fm.desktop.common.core.interfaces.IStage;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;

import javafx.stage.Stage;

/**
 * Window operations of the desktop platform.
 */
public class PlatformTools {
    private final static String TAG = PlatformTools.class.getName();

    PlatformTools() {
    }

    /**
     * Shows the stage where it was before TrayHelper saved it for hiding, un-iconifies it and
     * brings it to front. Visual thread only.
     */
    public void showForm(IStage stage) throws Exception {
        ThreadType.checkVisualThread();

        if (stage == null) {
            return;
        }
        PointFM coords = TrayHelper.getInstance().getSavedStageCoords(stage);
        if (stage instanceof Stage) {
            Stage fxStage = (Stage) stage;
            if (coords != null) {
                fxStage.setX(coords.getX());
                fxStage.setY(coords.getY());
            }
            if (fxStage.isIconified()) {
                fxStage.setIconified(false);
            }
        }

        stage.show();

        if (stage instanceof Stage && coords != null) {
            // Some window managers place a re-shown window themselves.
            Stage fxStage = (Stage) stage;
            fxStage.setX(coords.getX());
            fxStage.setY(coords.getY());
        }
        stage.toFront();
    }
}
