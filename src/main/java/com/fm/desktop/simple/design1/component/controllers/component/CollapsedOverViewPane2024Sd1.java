/*
 * Shows the collapsed overview as an AnchorPane stacking a header, a vertically growing area with
 * a GusliFMCenterPane2024Sd1 that starts hidden, and a ManageCollapsedPane2024Sd1. Player, status,
 * alert and place updates are checked with ThreadType.checkNoVisualThread and forwarded to the
 * manage pane or header, and are skipped while the target is null. A repeating check posted on an
 * RxHandler every 5 seconds, and also queued on each mouse move, decides whether the manage pane's
 * under-tongue pane is shown. It hides that pane only when the video player is visible, the
 * information pane is not, and the mouse has been idle for at least 10 seconds. The mouse handler
 * and the check share lastMouseMovedTimeMs. Each check runs as a VisualUpdaterEvent that, when it
 * finishes, posts the next one.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.lib.utils.handler.RxHandler;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class CollapsedOverViewPane2024Sd1 extends AnchorPane {
    private static final String TAG = CollapsedOverViewPane2024Sd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0.0;
    /**
     * Mouse idle time after which the under-tongue pane is hidden while video plays.
     */
    private static final long CHANGE_VISIBLE_OF_UNDER_TONGUE_PANE_INTERVAL_MS = 10000;
    /**
     * Delay between two visibility checks; each check posts the next one with this delay.
     */
    private static final long CHANGE_VISIBLE_OF_UNDER_TONGUE_PANE_INTERVAL_MS_TO_CHECK = 5000;

    private VBox vBoxCont = null;
    private HeaderForCollapsedOverViewPane2024Sd1 headerForCollapsedOverViewPane;

    private VBox vBoxForGusliFMCenterPane;

    private GusliFMCenterPane2024Sd1 gusliFMCenterPane;

    private ManageCollapsedPane2024Sd1 manageCollapsedPane;

    private RxHandler rxHandler = new RxHandler();

    private Runnable runnabletoChangeVisibleOfUnderTonguePane;

    /**
     * Starts at 0, so until the first mouse move the idle time equals the whole clock value and
     * always exceeds 10 seconds; a check with video showing will hide the pane right away.
     */
    private long lastMouseMovedTimeMs = 0;
    /**
     * Must be non-null: the visibility check and updateOpacityForCollapsedOverViewHeader call it
     * without a null check.
     */
    protected DefaultStatePane2024Sd1 defaultStatePane;

    public static CollapsedOverViewPane2024Sd1 createInstance(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        CollapsedOverViewPane2024Sd1 collapsedOverViewPane = new CollapsedOverViewPane2024Sd1(defaultStatePane);
        collapsedOverViewPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/collapsedOverViewPane2024Sd1.css");
        collapsedOverViewPane.getStyleClass().add("root-pane-covp2024-sd1");
        return collapsedOverViewPane;
    }

    private CollapsedOverViewPane2024Sd1(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        super();

        init(defaultStatePane);
    }

    protected void init(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Assigned before the children are built because ManageCollapsedPane2024Sd1.createInstance
        // receives it.
        this.defaultStatePane = defaultStatePane;


        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();

        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);

        runnabletoChangeVisibleOfUnderTonguePane = createRunableToChangeVisibleOfUnderTonguePane();
        // Starts the chain 5 seconds after construction; later checks are posted from the finally
        // block of each check.
        rxHandler.postDelayed(runnabletoChangeVisibleOfUnderTonguePane, CHANGE_VISIBLE_OF_UNDER_TONGUE_PANE_INTERVAL_MS_TO_CHECK);
    }

    protected Runnable createRunableToChangeVisibleOfUnderTonguePane() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                addEventToChangeVisibleForUnderTonguePaneAsSafe();
            }
        };
        return runnable;
    }

    /**
     * Wraps the check in a RunnableAsSafe and queues it as a VisualUpdaterEvent instead of running
     * it on the calling thread. If building or queuing throws, the error is logged, and because
     * rescheduling lives inside the queued runnable, this call posts no next check.
     */
    protected void addEventToChangeVisibleForUnderTonguePaneAsSafe() {
        try {
            RunnableAsSafe eventToPublish = new RunnableAsSafe(getAppLogger(), () -> {
                try {
                    // Reads the timestamp once, so a mouse move during the check does not change
                    // the idle time used below.
                    long lastMouseMovedTimeMsFinal = lastMouseMovedTimeMs;

                    if (manageCollapsedPane != null) {
                        // When the utility returns false, the visibility is left as it is, but the
                        // finally block still posts the next check.
                        boolean enableToVisibleChange = getJavaFxUtilsIV().isEnableToReCreateVisualPanes(
                                new Model(false), this);

                        if (enableToVisibleChange) {
                            boolean videoPlayerVisible = defaultStatePane.isVideoPlayerPane2023Visible();

                            boolean infoPaneVisible = isInformationPaneVisible();

                            // Example: video visible, information pane hidden, last move at 100000
                            // ms. At 112000 ms the difference is 12000, which is at least 10000,
                            // so the pane is hidden. At 105000 ms the difference is 5000, so it is
                            // shown. Every other combination shows it.
                            boolean needToShow = true;

                            // hide the pane while video plays and the mouse has been idle long enough
                            if (!infoPaneVisible && videoPlayerVisible) {
                                needToShow = true;

                                long currTimeMs = System.currentTimeMillis();
                                long diff = currTimeMs - lastMouseMovedTimeMsFinal;
                                if (diff >= CHANGE_VISIBLE_OF_UNDER_TONGUE_PANE_INTERVAL_MS) {
                                    needToShow = false;
                                }

                            }

                            manageCollapsedPane.showOrHideUnderTonguePane(needToShow);
                        }
                    }


                } finally {
                    // Removing pending callbacks before posting leaves at most one scheduled
                    // check, so extra runs caused by mouse moves restart the 5-second wait instead
                    // of adding more timers.
                    rxHandler.removeCallbacks(runnabletoChangeVisibleOfUnderTonguePane);

                    rxHandler.postDelayed(runnabletoChangeVisibleOfUnderTonguePane, CHANGE_VISIBLE_OF_UNDER_TONGUE_PANE_INTERVAL_MS_TO_CHECK);

                }
            });

            VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.collapsedOverViewPane2024_changehangeVisibleOfUnderTonguePane,
                    eventToPublish);

            getVisualUpdaterProvider().addEvent(event);

        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-covp2024-sd1");

        headerForCollapsedOverViewPane = HeaderForCollapsedOverViewPane2024Sd1.createInstance();
        vBox.getChildren().add(headerForCollapsedOverViewPane);

        vBoxForGusliFMCenterPane = createVBoxForGusliFMCenterPaneFtChilds();
        vBox.getChildren().add(vBoxForGusliFMCenterPane);

        // ALWAYS vgrow gives this area all leftover height, which keeps the manage pane at the
        // bottom under it.
        VBox.setVgrow(vBoxForGusliFMCenterPane, Priority.ALWAYS);

        manageCollapsedPane = ManageCollapsedPane2024Sd1.createInstance(defaultStatePane);
        vBox.getChildren().add(manageCollapsedPane);

        return vBox;
    }

    protected VBox createVBoxForGusliFMCenterPaneFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-for-gusli-fm-center-pane-covp2024-sd1");

        gusliFMCenterPane = GusliFMCenterPane2024Sd1.createInstance();
        // Stays hidden until showGusliFMCenterPaneAsSafe is called.
        gusliFMCenterPane.setVisible(false);

        vBox.getChildren().add(gusliFMCenterPane);

        return vBox;
    }

    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();
    }

    /**
     * Only the header and the manage pane are repainted; the center pane is not touched here.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (headerForCollapsedOverViewPane != null) {
            headerForCollapsedOverViewPane.repaintMe();
        }

        if (manageCollapsedPane != null) {
            manageCollapsedPane.repaintMe();
        }

    }

    /**
     * Returns false until the manage pane exists.
     */
    public boolean isInformationPaneVisible() {
        boolean result = false;
        if (manageCollapsedPane != null) {
            result = manageCollapsedPane.isInformationPaneVisible();
        }
        return result;
    }

    public void showGusliFMCenterPaneAsSafe() {
        // Unlike the other public methods, this one has no visual-thread guard; it hands the
        // visibility change to publishInMainThreadAsSafeWithWaiting, and the null check inside
        // covers a call made before the center pane exists.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            if (gusliFMCenterPane != null) {
                gusliFMCenterPane.setVisible(true);
            }
        });


    }

    /**
     * This and the other update methods below are forwarders with a null guard: data that arrives
     * before the manage pane exists is dropped.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updatePlayerInfo(playerInfo);
        }
    }

    public void updateNextTrack(TotalMainQTrack nextTrack) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updateNextTrack(nextTrack);
        }

    }

    public void updateOpacityForCollapsedOverViewHeader() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (headerForCollapsedOverViewPane != null && manageCollapsedPane != null) {
            // The header's opacity depends on two flags: whether the video player is visible and
            // whether the under-tongue pane is collapsed.
            boolean videoPlayerVisible = defaultStatePane.isVideoPlayerPane2023Visible();

            boolean collapsedTonguePane = manageCollapsedPane.isCollapsedUnderTonguePane();

            headerForCollapsedOverViewPane.updateOpacityForSomeComponents(videoPlayerVisible, collapsedTonguePane);
        }

    }

    public void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (manageCollapsedPane != null) {
            manageCollapsedPane.updateStyleForInformationCircleButton(circleButtonType);
        }
    }


    public void updatePlaceId(String placeId) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updatePlaceId(placeId);
        }
    }

    public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updateStatuses(statuses);
        }
    }

    public void updateAlerts(List<Alert> alerts) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (manageCollapsedPane != null) {
            manageCollapsedPane.updateAlerts(alerts);
        }
    }


    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);

        // Each mouse move stores the time and queues an immediate check, so a hidden under-tongue
        // pane comes back without waiting for the next 5-second check.
        addEventHandler(MouseEvent.MOUSE_MOVED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                lastMouseMovedTimeMs = System.currentTimeMillis();

                addEventToChangeVisibleForUnderTonguePaneAsSafe();

            }
        });

    }

    /**
     * Goes to the header, not the manage pane.
     */
    public void updateAddressAndPointName(String address, String pointName) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (headerForCollapsedOverViewPane != null) {
            headerForCollapsedOverViewPane.updateAddressAndPointName(address, pointName);
        }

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

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
