/*
 * Builds the main window's content off the visual thread in a fixed order. createInstance runs the
 * private constructor, whose init fills the pane with a RootStackPane showing the licence screen,
 * then applies styling and sizes. showPlayerScreen later replaces that screen. The update methods
 * forward only once the player screen exists, so calls made earlier are lost rather than queued.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.desktop.common.controllers.component.RootStackPane;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.enums.NavigationPaneType;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.util.List;

import javafx.scene.Node;

/**
 * Root pane of the main stage. It shows EnterKeyPane2024Sd1 until a licence key is accepted, then
 * DefaultStatePane2024Sd1. Pop-ups are added above it with showDialogPanel, which it shares with
 * LimitedFuncStageRootPaneSd1. Player and information updates go to DefaultStatePane2024Sd1 and
 * are dropped until it exists.
 */
public class MainStageRootPaneSd1 extends RootPaneWithDialogsSd1 implements IMainStageRootPane {
    private static final String TAG = MainStageRootPaneSd1.class.getName();

    /**
     * MainStageSd1 copies these to the stage's minimum and initial size: 1000 by 680 minimum, 1100
     * by 720 preferred.
     */
    public static final PointFM MIN_SIZE = new PointFM(1000, 680);
    public static final PointFM PREF_SIZE = new PointFM(1100, 720);

    /**
     * Zero on all four sides makes rootStackPane fill the whole anchor pane.
     */
    private static final double ROOT_STACK_PANE_ANCHORS = 0;

    private RootStackPane rootStackPane = null;

    private EnterKeyPane2024Sd1 enterKeyPane = null;
    /**
     * Volatile because showPlayerScreen writes it on a background thread while the update methods
     * may read it on other threads.
     */
    private volatile DefaultStatePane2024Sd1 defaultStatePane = null;

    public static MainStageRootPaneSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        MainStageRootPaneSd1 mainStageRootPane = new MainStageRootPaneSd1();
        // Existing stylesheets are cleared first, then the pane takes the
        // limitedFuncStageRootPaneSd1 stylesheet and its root style class.
        mainStageRootPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/limitedFuncStageRootPaneSd1.css");
        mainStageRootPane.getStyleClass().add("root-pane-limited-func-stage-root-pane-sd1");
        mainStageRootPane.setMinSize(MIN_SIZE.getX(), MIN_SIZE.getY());
        mainStageRootPane.setPrefSize(PREF_SIZE.getX(), PREF_SIZE.getY());

        return mainStageRootPane;
    }

    /**
     * Private, so createInstance is the only way in, and init has finished before styling and
     * sizes are applied.
     */
    private MainStageRootPaneSd1() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        getJavaFxUtilsIV().applyFastSpeed(this);

        rootStackPane = RootStackPane.createInstance();
        getChildren().add(rootStackPane);
        getJavaFxUtilsIV().setAnchors(this, rootStackPane,
                ROOT_STACK_PANE_ANCHORS, ROOT_STACK_PANE_ANCHORS, ROOT_STACK_PANE_ANCHORS, ROOT_STACK_PANE_ANCHORS);

        // The licence screen is the stack pane's first child from construction on, so it is what
        // shows until showPlayerScreen swaps it.
        enterKeyPane = EnterKeyPane2024Sd1.createInstance();
        rootStackPane.setFirstChildPane(enterKeyPane);
    }

    /**
     * FmPlayerApplication calls setCurrLicenseKey on this pane once the window is shown.
     */
    public EnterKeyPane2024Sd1 getEnterKeyPane() {
        return enterKeyPane;
    }

    public DefaultStatePane2024Sd1 getDefaultStatePane() {
        return defaultStatePane;
    }

    public Node getActiveFirstPane() {
        return rootStackPane.getActiveFirstPane();
    }

    /**
     * Builds the player screen once, off the visual thread, and puts it in place of the licence
     * screen.
     */
    @Override
    public void showPlayerScreen() throws Throwable {
        ThreadType.checkNoVisualThread();

        // A second call reuses the pane built the first time and only sets it in the stack pane
        // again.
        if (defaultStatePane == null) {
            defaultStatePane = DefaultStatePane2024Sd1.createInstance();
        }
        // Waits for the swap on the JavaFX thread, so the next step runs only once the player
        // screen is the stack pane's first child.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            rootStackPane.setFirstChildPane(defaultStatePane);
        });
        defaultStatePane.addAllInnerPanesToVisualTreeeFtRepaint();
    }

    @Override
    public void updateAlertTextLabel(String alertText) {
        // Alert text always goes to the licence screen, even once the player screen is shown.
        if (enterKeyPane != null) {
            enterKeyPane.updateAlertTextLabel(alertText);
        }
    }

    // Updates of the player screen

    @Override
    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        // Dropped, not queued, until showPlayerScreen has run; every update method below follows
        // the same rule.
        if (defaultStatePane != null) {
            defaultStatePane.updatePlayerInfo(playerInfo);
        }
    }

    @Override
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updatePlayerPosition(position, duration);
        }
    }

    @Override
    public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updateTotalMainQueueInFormsInBackThread();
        }
    }

    @Override
    public void updateAddressAndPointName(String address, String pointName) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updateAddressAndPointName(address, pointName);
        }
    }

    @Override
    public void openCollapsedOverViewPane() {
        if (defaultStatePane != null) {
            defaultStatePane.openCollapsedOverViewPane();
        }
    }

    @Override
    public void updatePlaceId(String placeId) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updatePlaceId(placeId);
        }
    }

    @Override
    public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updateStatuses(statuses);
        }
    }

    @Override
    public void updateAlerts(List<Alert> alerts) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updateAlerts(alerts);
        }
    }

    @Override
    public void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.updateStyleForInformationCircleButton(circleButtonType);
        }
    }

    /**
     * Before the player screen exists the flag is not stored anywhere, so a pane created later
     * keeps its own setting.
     */
    @Override
    public void setEnableUpdateDisplayOfMainStageState(boolean enableToUpdDisplay) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.setEnableUpdateDisplayOfMainStageState(enableToUpdDisplay);
        }
    }

    /**
     * Navigation between panes of the player screen; before that screen exists the request does
     * nothing.
     */
    @Override
    public void navigateFromSourceToTargetPane(NavigationPaneType paneCaller, NavigationPaneType paneTarget) throws Throwable {
        if (defaultStatePane != null) {
            defaultStatePane.navigateFromSourceToTargetPane(paneCaller, paneTarget);
        }
    }

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
