/*
 * Builds and drives a small transparent JavaFX window whose whole content is one
 * LimitedFuncStageRootPaneSd1, which receives player info, player position, a preloader and a
 * playing-info pane. Creation is split across threads: createInstance runs off the FX thread and
 * has the stage constructed on the FX thread. initInBackThread then builds the root pane off the
 * FX thread and installs the scene back on it, and a last FX-thread block wires sizing, keys, icon
 * and window events. The update, preloader and disposal methods forward to the root pane, which
 * stays null until initInBackThread has run.
 */
package com.fm.desktop.simple.design1.component.controllers.stages;

import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.ILimitedFuncStage;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.simple.design1.component.controllers.component.LimitedFuncStageRootPaneSd1;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class LimitedFuncStageSd1 extends Stage
implements ILimitedFuncStage {
    private static final String TAG = LimitedFuncStageSd1.class.getName();
    /**
     * Null until initInBackThread assigns it, which is why the forwarding methods check it first.
     */
    private LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane;

    /**
     * Called off the FX thread; each FX step is handed over through
     * publishInMainThreadAsSafeWithWaiting, and the stage is returned configured but not shown.
     */
    public static LimitedFuncStageSd1 createInstance()
            throws Throwable {
        ThreadType.checkNoVisualThread();

        // A lambda cannot assign a local variable, so this holder carries the stage out; it is
        // read right after, relying on the published block having finished.
        final Model<LimitedFuncStageSd1> limitedFuncStageModel = new Model<>(null);
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
            // A JavaFX Stage has to be constructed on the FX application thread.
            final LimitedFuncStageSd1 limitedFuncStageSd1 = new LimitedFuncStageSd1();
            limitedFuncStageModel.setObject(limitedFuncStageSd1);
        });

        final LimitedFuncStageSd1 stage = limitedFuncStageModel.getObject();
        // Must come before the FX block below, which calls into the root pane that this creates.
        stage.initInBackThread();

        stage.setMinWidth(LimitedFuncStageRootPaneSd1.MIN_SIZE.getX() );
        stage.setMinHeight(LimitedFuncStageRootPaneSd1.MIN_SIZE.getY() );

        stage.setWidth(LimitedFuncStageRootPaneSd1.PREF_SIZE.getX() );
        stage.setHeight(LimitedFuncStageRootPaneSd1.PREF_SIZE.getY() );

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            stage.setFullScreen(false);
            // The window starts without resizing; changeResizeAbility turns it on only when
            // leaving full screen.
            stage.getLimitedFuncStageRootPane().removeResizingAbility();

            // A close request logs a message and then hides this stage; errors inside the handler
            // are logged too.
            stage.setOnCloseRequest((WindowEvent we) -> {
                try {
                    final String message = "before syste.exit(0) at\n"
                            + " src/main/java/app/controllers/component/MainStage.java\n"
                            + " stage.setOnCloseRequest()";

                    getAppLogger().logError(TAG, message, null);
                    stage.hide();
                } catch (Throwable ex) { getAppLogger().logError(TAG, "", ex);}
            });

            stage.setTitle(BuildConfigHelper.getInstance().getBrandName());
            stage.addEventHandler(
                    KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                        @Override public void handle(KeyEvent keyEvent) {
                            onKeyPressedInStageAsSafe(stage, keyEvent);
                        }
            });

            // NO_MATCH and the empty hint stop JavaFX from leaving full screen on a key or showing
            // its exit hint, so only CTRL+SHIFT+E toggles full screen.
            stage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
            stage.setFullScreenExitHint("");
            // initStyle is accepted only before the stage is first shown; TRANSPARENT pairs with
            // the transparent scene fill.
            stage.initStyle(StageStyle.TRANSPARENT);
            stage.getIcons().add(ResourceHelper.getInstance().getImageFromResourceByName("app_icon.png") );

            stage.setOnShown(new EventHandler<WindowEvent>() {
                @Override public void handle(WindowEvent windowEvent) {
                    stage.getLimitedFuncStageRootPane().addEventToRepaintAsSafe();
                }
            });

            stage.iconifiedProperty().addListener(new ChangeListener<Boolean>() {
                @Override public void changed(final ObservableValue<? extends Boolean> observableValue,
                                               final Boolean oldValue,
                                               final Boolean newValue) {
                    try {
                        // newValue false means the window was restored from the iconified state,
                        // the only case that asks for a repaint.
                        if (!newValue) {
                            stage.getLimitedFuncStageRootPane().addEventToRepaintAsSafe();
                        }
                    } catch (Throwable ex) {
                        getAppLogger().logError(TAG, "", ex);
                    }
                }
            });

            if(BuildConfigHelper.getInstance().isService() ){
                stage.setIconified(true);
            }
        });
        return stage;
    }

    private LimitedFuncStageSd1() {}

    /**
     * Order matters: the settings hook runs first, then the root pane is built off the FX thread
     * and stored in the field, and then the scene is built on the FX thread, which reads that
     * field.
     */
    protected void initInBackThread() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        limitedFuncStageRootPane =
                LimitedFuncStageRootPaneSd1.createInstance();

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            final Scene scene = createSceneForLimitedFuncsStage();
            scene.setRoot(limitedFuncStageRootPane);
            setScene(scene);
        });
    }

    /**
     * The scene takes the root pane as its root; the transparent fill lets the transparent stage
     * style show no background.
     */
    protected Scene createSceneForLimitedFuncsStage() throws Throwable {
        ThreadType.checkVisualThread();

        Scene scene = getStyleController().createNewScene(
                getLimitedFuncStageRootPane() );

        scene.setFill( Color.TRANSPARENT );
        return scene;
    }

    // getters, setters
    protected StyleController getStyleController() {
        return StyleController.getInstance();
    }

    public LimitedFuncStageRootPaneSd1 getLimitedFuncStageRootPane() {
        return limitedFuncStageRootPane;
    }

    protected static void onKeyPressedInStageAsSafe(
            LimitedFuncStageSd1 stage,
            KeyEvent keyEvent) {
        try {
            ThreadType.checkVisualThread();

            // changeResizeAbility reads the full-screen state before it is flipped, so entering
            // full screen turns resizing off and leaving it turns resizing on; popup panes are
            // removed either way.
            if (KeyCombination.keyCombination("CTRL+SHIFT+E")
                    .match(keyEvent) ) {
                LimitedFuncStageSd1.removeSomeChilds(stage);
                changeResizeAbility(stage);
                stage.setFullScreen( !stage.isFullScreen() );
            } else {
                // ESCAPE only dismisses popup panes and does not change full screen.
                if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    LimitedFuncStageSd1.removeSomeChilds(stage);
                } else {
                    if (keyEvent.getCode() == KeyCode.ENTER) {
                    }
                }
            }
        } catch (Throwable ex) {
            // Errors are logged, not thrown out of the key handler.
            getAppLogger().logError(TAG, "", ex);
        }
    }

    // Helpers
    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }

    protected static void removeSomeChilds(LimitedFuncStageSd1 stage) throws Throwable {
        stage.getLimitedFuncStageRootPane()
                .removeAnyChildByClass(ParentForPopupPanes.class);
    }

    protected static void changeResizeAbility(LimitedFuncStageSd1 stage) {
        if ( stage.isFullScreen() ) {
            stage.getLimitedFuncStageRootPane().addResizingAbility();
        } else {
            stage.getLimitedFuncStageRootPane().removeResizingAbility();
        }
    }

    /**
     * Empty hook called first by initInBackThread, before the root pane exists; a subclass can
     * override it.
     */
    protected void createSettingsForMe() {
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    @Override public void updatePlayerInfo(
            final MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Updates that arrive before the pane exists are dropped.
        if (limitedFuncStageRootPane != null) {
            limitedFuncStageRootPane.updatePlayerInfo(playerInfo);
        }
    }

    @Override public void updatePlayerPosition(
            final long position,
            final long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (limitedFuncStageRootPane != null) {
            limitedFuncStageRootPane.updatePlayerPosition(position, duration);
        }
    }

    /**
     * true minimizes the window and false restores it, on the FX thread.
     */
    public void showHideStageInDockPanel(
            final boolean hideToDockPanel) throws Throwable {
        ThreadType.checkNoVisualThread();

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            setIconified(hideToDockPanel);
        });
    }

    public void showPreloader() {
        if (limitedFuncStageRootPane != null) {
            limitedFuncStageRootPane.showPreloader();
        }
    }

    public void removePreloader() {
        if (limitedFuncStageRootPane != null) {
            limitedFuncStageRootPane.removePreloader();
        }
    }

    public PointFM getWindowSize() {
        PointFM result = new PointFM( this.getWidth(), this.getHeight() );
        return result;
    }

    public PointFM getWindowCoords() {
        PointFM result = new PointFM( this.getX(), this.getY() );
        return result;
    }

    public void showLimitedPlayingInfoPane() {
        if (limitedFuncStageRootPane != null) {
            limitedFuncStageRootPane.showLimitedPlayingInfoPane();
        }
    }

    /**
     * Stops the root pane's inner thread, then removes the scene from StyleController's list; any
     * error is logged and not rethrown, so closeLimitedFuncStage still goes on to close the
     * window.
     */
    public void disposeMeAsSafe() throws Throwable {
        try {
            ThreadType.checkNoVisualThread();

            if (limitedFuncStageRootPane != null) { limitedFuncStageRootPane.stopInnerThreadAsSafe(); }
            StyleController.getInstance().deleteSceneFromList(getScene());
        } catch (Throwable ex) { getAppLogger().logError(TAG, "", ex); }
    }

}
