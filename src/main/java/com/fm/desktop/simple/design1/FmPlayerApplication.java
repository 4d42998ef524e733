package com.fm.desktop.simple.design1;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.simple.design1.component.controllers.stages.MainStageSd1;
import com.fm.desktop.simple.design1.providers.MainWrapperSd1;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Builds the main window off the visual thread and shows it on the licence screen.
 */
public class FmPlayerApplication extends Application {
    private static final String TAG = FmPlayerApplication.class.getName();

    @Override
    public void start(Stage primaryStage) {
        // The main window may hide to the tray or behind the widget: the program ends only when
        // the main window is closed.
        Platform.setImplicitExit(false);
        AsyncRXTask.doInBackgroundAsSafe(() -> createAndShowMainStage());
    }

    /**
     * Off the visual thread: registers the one IMain, builds the main stage and shows it. Returns
     * the wrapper, whose stage is showing.
     */
    public static MainWrapperSd1 createAndShowMainStage() throws Throwable {
        ThreadType.checkNoVisualThread();

        MainWrapperSd1 mainWrapper = new MainWrapperSd1();
        DesktopProvider.setMainWrapper(mainWrapper);

        MainStageSd1 mainStage = MainStageSd1.createInstance();
        mainWrapper.setMainStage(mainStage);

        TrayHelper.getInstance().installTrayIconAsSafe(() -> AsyncRXTask.doInBackgroundAsSafe(
                () -> mainWrapper.getISimpleDesign1Provider().showStageFromTrayInBackThread()));

        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(() -> {
            mainStage.show();
            mainStage.toFront();
        });
        mainStage.getMainStageRootPaneSd1().getEnterKeyPane().setCurrLicenseKey();
        Provider.getAppLogger().info(TAG, "The main window is shown");
        return mainWrapper;
    }
}
