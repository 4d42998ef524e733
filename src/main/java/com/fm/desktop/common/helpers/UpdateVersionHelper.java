package com.fm.desktop.common.helpers;

import com.fm.core.UpdateAppFileInfo;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.libcore4all.core.AppLogger;

/**
 * Installs a newer version of the program.
 */
public class UpdateVersionHelper {
    private final static String TAG = UpdateVersionHelper.class.getName();

    private UpdateVersionHelper() {
    }

    /**
     * Not written yet: only logs.
     */
    public static void confirmAndInstallAtBackThread(UpdateAppFileInfo updateAppFileInfo,
                                                     IMainStageRootPane mainStageRootPane,
                                                     IMainStage mainStage) throws Throwable {
        AppLogger.getInstance().info(TAG, "confirmAndInstallAtBackThread: not yet");
    }
}
