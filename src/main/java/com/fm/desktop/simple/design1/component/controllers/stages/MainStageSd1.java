/*
 * Creates the main window in three hops, each of which waits. The Stage object is constructed on
 * the JavaFX thread. initInBackThread builds the root pane on the caller's thread and sets the
 * scene on the JavaFX thread. Sizes, close handler, title, style and icon are then set on the
 * JavaFX thread.
 */
package com.fm.desktop.simple.design1.component.controllers.stages;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

/**
 * The main window, in the pattern of LimitedFuncStageSd1: undecorated and transparent, built by
 * createInstance from a background thread. Closing it ends the program.
 */
public class MainStageSd1 extends Stage implements IMainStage {
    private static final String TAG = MainStageSd1.class.getName();

    private MainStageRootPaneSd1 mainStageRootPane;

    /**
     * Must be called off the JavaFX thread. The stage is created on the FX thread and handed back
     * through a Model; the root pane is built off it.
     */
    public static MainStageSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        // The Model carries the stage out of the lambda, which cannot assign a local variable.
        final Model<MainStageSd1> mainStageModel = new Model<>(null);
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            mainStageModel.setObject(new MainStageSd1());
        });

        final MainStageSd1 stage = mainStageModel.getObject();
        stage.initInBackThread();

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // Taken from the root pane's constants, so the stage cannot shrink below 1000 by 680
            // and opens at 1100 by 720.
            stage.setMinWidth(MainStageRootPaneSd1.MIN_SIZE.getX());
            stage.setMinHeight(MainStageRootPaneSd1.MIN_SIZE.getY());
            stage.setWidth(MainStageRootPaneSd1.PREF_SIZE.getX());
            stage.setHeight(MainStageRootPaneSd1.PREF_SIZE.getY());

            stage.setOnCloseRequest((WindowEvent we) -> {
                getAppLogger().info(TAG, "The main window is closed: exit");
                // FmPlayerApplication turned implicit exit off, so hiding windows does not end
                // JavaFX; System.exit(0) also ends the AWT thread behind the tray icon.
                Platform.exit();
                System.exit(0);
            });

            stage.setTitle(BuildConfigHelper.getInstance().getBrandName());
            // JavaFX accepts initStyle only before the stage is first shown, and this runs before
            // FmPlayerApplication shows the window.
            stage.initStyle(StageStyle.TRANSPARENT);
            // Loaded once through ResourceHelper, from the class-path root or else from
            // app/assets/images.
            stage.getIcons().add(ResourceHelper.getInstance().getImageFromResourceByName("app_icon.png"));

            // Service builds start minimized.
            if (BuildConfigHelper.getInstance().isService()) {
                stage.setIconified(true);
            }
        });
        return stage;
    }

    private MainStageSd1() {}

    protected void initInBackThread() throws Throwable {
        ThreadType.checkNoVisualThread();

        mainStageRootPane = MainStageRootPaneSd1.createInstance();

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            final Scene scene = StyleController.getInstance().createNewScene(mainStageRootPane);
            // A transparent fill together with the transparent stage style leaves only what the
            // root pane draws visible.
            scene.setFill(Color.TRANSPARENT);
            setScene(scene);
        });
    }

    /**
     * Same object as getMainStageRootPane, typed for callers that need this design's own methods.
     */
    public MainStageRootPaneSd1 getMainStageRootPaneSd1() {
        return mainStageRootPane;
    }

    @Override
    public IMainStageRootPane getMainStageRootPane() {
        return mainStageRootPane;
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
