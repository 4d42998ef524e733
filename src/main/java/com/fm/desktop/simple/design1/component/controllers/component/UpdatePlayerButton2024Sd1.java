/*
 * Builds a clickable panel with a localized update label that checks for and installs a new app
 * version. createInstance runs the constructor, which calls init; init applies settings, builds
 * the label box and anchors it to fill the pane. A click goes through the JavaFX helper to
 * updatePlayer, and the caller waits for it. updatePlayer uses installingInWorkModel as a busy
 * flag and starts one background task at a time. That task reads the runtime config and asks
 * UpdateVersionHelper to confirm and install only when a newer version is reported.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.ConfigSetting;
import com.fm.core.UpdateAppFileInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.UpdateVersionHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class UpdatePlayerButton2024Sd1 extends AnchorPane {
    private static final String TAG = UpdatePlayerButton2024Sd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0d;

    private static final String UPDATE_PLAYER_TEXT =
            Localization.getString(StringKeyFm.update_player_button_text);

    /**
     * True from the click that starts the background install task until its finally block; while
     * it is true, clicks do nothing.
     */
    private volatile Model<Boolean> installingInWorkModel = new Model<>(false);

    // gui
    private VBox vBoxCont;

    /**
     * Constructs the pane, which builds its children in init. It then clears the pane's own
     * stylesheet list, registers the shared stylesheet through StyleController and adds the root
     * style class that the stylesheet targets.
     */
    public static UpdatePlayerButton2024Sd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        UpdatePlayerButton2024Sd1 updatePlayerButton2024 = new UpdatePlayerButton2024Sd1();
        updatePlayerButton2024.getStylesheets().clear();
        StyleController.getInstance()
                .addNewStyleClass("/app/styles/updatePlayerButton2024Sd1.css");
        updatePlayerButton2024.getStyleClass().add("root-pane-update-player-button2024-sd1");
        return updatePlayerButton2024;
    }

    private UpdatePlayerButton2024Sd1() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        // gui
        vBoxCont = createVBoxContFtChilds();

        getChildren().add(vBoxCont);

        // All four anchors are 0, so the VBox fills this pane on every side and the whole area
        // responds to clicks.
        getJavaFxUtilsIV()
                .setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(
                new VBox(),"vbox-cont-update-player-button2024-sd1");

        Label updatePlayerLabel = getJavaFxUtilsIV().overrideStyle(
                new Label(UPDATE_PLAYER_TEXT),
                "update-player-label-update-player-button2024-sd1");
        vBox.getChildren().add(updatePlayerLabel);

        // The handler is on the VBox rather than the label, so a click anywhere over the box,
        // label included, starts an update attempt.
        vBox.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            // run on the main thread and wait for it
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                updatePlayer();

                // consume once the published task has run
                mouseEvent.consume();
            });
        });

        return vBox;
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    /**
     * Work starts only when the flag is false. The finally block resets it whether the version
     * check or the install throws, so a failed attempt leaves the button usable again. When no
     * newer version is reported, the task ends without any visible action.
     */
    private void updatePlayer () {
        boolean installingInWork = installingInWorkModel.getObject();
        if (installingInWork == false) {
            // set before the task starts, so a second quick click sees it
            installingInWorkModel.setObject(true);
            AsyncRXTask.doInBackgroundAsSafe(() -> {
                try {
                    // The config is read at click time inside the task, not at construction, so
                    // each click checks the current settings.
                    ConfigSetting configSetting = getRuntimeCache().getConfigSetting();
                    boolean newVersionAvailable =
                            ConfigSetting.isNewAppVersionAvailableToInstall(getAppLogger(), configSetting);
                    if (newVersionAvailable) {
                        UpdateAppFileInfo updateAppFileInfo = configSetting.getUpdateAppFileInfo();
                        // The update file info, the main stage and its root pane are passed from
                        // this background task; the helper's name says it is meant for the back
                        // thread.
                        UpdateVersionHelper.confirmAndInstallAtBackThread(
                                updateAppFileInfo,
                                DesktopProvider.getMainWrapper().getIMainStageRootPane(),
                                DesktopProvider.getMainWrapper().getIMainStage());
                    }
                } finally {
                    installingInWorkModel.setObject(false);
                }
            });
        }
    }

    protected static RuntimeCache getRuntimeCache() {
        return RuntimeCache.getInstance();
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected IAppLogger getAppLogger () {
        return Provider.getAppLogger();
    }
}
