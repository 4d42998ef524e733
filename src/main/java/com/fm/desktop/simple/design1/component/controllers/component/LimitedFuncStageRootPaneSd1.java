/*
 * Hosts a stack pane that shows either a preloader or the limited playing-info pane, and keeps the
 * active pane repainted as the window changes size. A finished resize, or a window size that
 * differs from the last recorded one, increments a shared repaint counter. A background loop,
 * started at the end of init, wakes every 1000 ms and drains that counter. When the count is
 * non-zero, it queues a VisualUpdaterEvent that repaints the active pane and records the window
 * size. stopInnerThreadAsSafe ends the loop by clearing a flag and waiting on a latch.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.controllers.component.CommonPreloaderPane;
import com.fm.desktop.common.controllers.component.RootStackPane;
import com.fm.desktop.common.core.JfxResizeAbility;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.lib.service.tasks.MonitorStateSenderTask;
import com.fm.lib.utils.handler.RxHandler;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.enums.WaitingResultEnum;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.AnyValueCheckers;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.awt.Desktop;
import java.util.concurrent.CountDownLatch;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Window;

public class LimitedFuncStageRootPaneSd1 extends RootPaneWithDialogsSd1 {
    private static final String TAG = LimitedFuncStageRootPaneSd1.class.getName();

    /**
     * 420 x 370 is applied as the minimum size in createInstance and handed to JfxResizeAbility;
     * PREF_SIZE copies it, so the pane starts at its minimum.
     */
    public static final PointFM MIN_SIZE = new PointFM(420, 370);
    public static final PointFM PREF_SIZE = new PointFM(MIN_SIZE.getX(), MIN_SIZE.getY());

    /**
     * Sleep between loop ticks; each tick also sleeps 500 ms inside boundsChangedProcAsSafe, so
     * one tick lasts about 1.5 s plus the work done.
     */
    private static final long VISUAL_CONTROLLER_SERVICE_INTERVAL_MILLIS = 1000;
    /**
     * Upper bound for stopInnerThreadAsSafe's wait on the latch; a stop normally costs at most one
     * remaining tick of about 1.5 s.
     */
    private static final long VISUAL_CONTROLLER_SERVICE_MAX_TIME_TO_STOP_MILLIS = 10000;
    /**
     * Token that repaintMeFuncInBackThread checks its caller argument against;
     * boundsChangedProcAsSafe is the method that passes it.
     */
    private static final String REPAINT_CALLER_ETALON = "boundsChangedProcAsSafe";
    private static final double DIFF_XY_BY_SIDE = 40;

    private static final double ROOT_STACK_PANE_ANCHORS = 0;

    /**
     * Window size recorded after the last repaint ran, read and written only inside blocks
     * synchronized on this model; it starts at 0 x 0, so any non-zero window size counts as
     * changed on the first check.
     */
    private volatile Model<PointFM> lastWindowSizeModel = new Model<>(new PointFM(0, 0));

    private RootStackPane rootStackPane = null;

    protected CommonPreloaderPane commonPreloaderPane = null;
    protected LimitedPlayingInfoPaneSd1 limitedPlayingInfoPane = null;

    /**
     * Cleared by stopInnerThreadAsSafe; the loop reads it only after finishing a tick and then
     * counts down the latch once.
     */
    private volatile boolean enableToExecVisualControllerService = true;
    private volatile CountDownLatch visualControllerServiceFinishedCD = new CountDownLatch(1);

    /**
     * Pending repaint requests: addEventToRepaintAsSafe increments it and pollFtClearRepaintEvents
     * reads and zeroes it under the model's lock, so several requests within one tick collapse
     * into a single repaint.
     */
    private volatile Model<Integer> repaintEventCountModel = new Model<>(0);

    private JfxResizeAbility jfxResizeAbility;

    private RxHandler rxHandler = new RxHandler();

    /**
     * Off the FX thread only; styling and sizes are applied after init, which has already built
     * the children and started the background loop.
     */
    public static LimitedFuncStageRootPaneSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane = new LimitedFuncStageRootPaneSd1();
        limitedFuncStageRootPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/limitedFuncStageRootPaneSd1.css");
        limitedFuncStageRootPane.getStyleClass().add("root-pane-limited-func-stage-root-pane-sd1");
        limitedFuncStageRootPane.setMinSize(MIN_SIZE.getX(), MIN_SIZE.getY());
        limitedFuncStageRootPane.setPrefSize(PREF_SIZE.getX(), PREF_SIZE.getY());

        return limitedFuncStageRootPane;
    }

    private LimitedFuncStageRootPaneSd1() throws Throwable {
        init();
    }

    /**
     * The stack pane must exist before showPreloader, because showPreloader places the preloader
     * into it directly rather than through the updater queue.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        rootStackPane = RootStackPane.createInstance();
        getChildren().add(rootStackPane);
        getJavaFxUtilsIV().setAnchors(this, rootStackPane,
                ROOT_STACK_PANE_ANCHORS, ROOT_STACK_PANE_ANCHORS, ROOT_STACK_PANE_ANCHORS, ROOT_STACK_PANE_ANCHORS);

        commonPreloaderPane = CommonPreloaderPane.createInstance();
        showPreloader();

        limitedPlayingInfoPane = LimitedPlayingInfoPaneSd1.createInstance(this);

        boolean devMode = DesktopProvider.getMainWrapper().isDevMode();

        // In dev mode the info pane is set as first child at once, while the preloader removal is
        // only queued and happens when the visual updater runs it.
        if(devMode) {
            removePreloader();
            rootStackPane.setFirstChildPane(limitedPlayingInfoPane);
        }

        // The loop starts once the rest of init has run, so a failed init leaves no loop behind.
        // Its first tick comes only after one 1000 ms sleep.
        createVisualControllerService();
    }

    /**
     * Forwards only when the info pane exists, and the caller must be off the FX thread;
     * updatePlayerInfo follows the same rule.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if(limitedPlayingInfoPane != null) {
            limitedPlayingInfoPane.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if(limitedPlayingInfoPane != null) {
            limitedPlayingInfoPane.updatePlayerInfo(playerInfo);
        }
    }

    public Node getActiveFirstPane() {
        Node result = rootStackPane.getActiveFirstPane();

        return result;
    }

    /**
     * One loop tick: repaint if requests are pending, then wait 500 ms so the queued repaint can
     * run and record the size before the comparison. Example: recorded 420 x 370, window now 600 x
     * 370, so a request is added and the next tick, about 1 s later, repaints. Any Throwable is
     * logged so the loop keeps running.
     */
    private void boundsChangedProcAsSafe() {
        try {
            String caller = REPAINT_CALLER_ETALON;

            repaintMeFuncInBackThread(caller);

            getThreadUtils().safeSleep(500);

            boolean needToAddNewRepaint = isNeedToRepaintAgain();

            if (needToAddNewRepaint) {
                addEventToRepaintAsSafe();
            }
        } catch(Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Sizes are truncated to int before comparing, so 420.7 and 420.2 count as equal. If the
     * active pane is not IRepaintMe, no repaint records the size, so a mismatch stays and adds a
     * request again on every tick.
     */
    protected boolean isNeedToRepaintAgain() {
        boolean needToAddNewRepaint = false;

        PointFM windowSize = getWindowSize();

        synchronized (lastWindowSizeModel) {
            PointFM lastWindowSize = lastWindowSizeModel.getObject();
            if((int) windowSize.getX() != (int) lastWindowSize.getX() ||
                    (int) windowSize.getY() != (int) lastWindowSize.getY()) {
                needToAddNewRepaint = true;
            }
        }

        return needToAddNewRepaint;
    }

    /**
     * Sleeps before working, so the first tick comes 1 s after start; the flag is checked after
     * each tick, so a stop always lets the current tick finish.
     */
    private void visualControllerProc() {
        boolean exit = false;

        while (!exit) {
            getThreadUtils().safeSleep(VISUAL_CONTROLLER_SERVICE_INTERVAL_MILLIS);

            boundsChangedProcAsSafe();

            if(!enableToExecVisualControllerService) {
                // Exit correctly from visualControllerService thread
                exit = true;
            }
        }

        // Releases the wait in stopInnerThreadAsSafe.
        visualControllerServiceFinishedCD.countDown();
    }

    /**
     * Must be called off the FX thread. Clearing the flag does not interrupt the sleeps, so the
     * wait covers the remaining tick; passing 10000 ms is only logged and the loop is not forced
     * to end.
     */
    public void stopInnerThreadAsSafe() {
        try {
            ThreadType.checkNoVisualThread();

            enableToExecVisualControllerService = false;

            WaitingResultEnum result = getThreadUtils().awaitFtCicleAndMaxWaitTime(visualControllerServiceFinishedCD,
                    VISUAL_CONTROLLER_SERVICE_MAX_TIME_TO_STOP_MILLIS);

            if (result == WaitingResultEnum.MAX_TIME_FINISHED) {
                String message = "OOPS!! Something wrong!! We did wait more than " +
                        VISUAL_CONTROLLER_SERVICE_MAX_TIME_TO_STOP_MILLIS + " ms to stop " +
                        " visualControllerService thread, but unsuccessfully!";

                getAppLogger().logError(TAG, "", new Exception(message));
            }
        } catch(Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Runs the loop as a background task with no handle kept, so the flag and the latch are the
     * only means to stop it or observe its end.
     */
    private void createVisualControllerService() {
        AsyncRXTask.doInBackgroundAsSafe(() -> {
            visualControllerProc();
        });
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);

        // On start, the active pane's startResize is queued at once. A finished resize only bumps
        // the counter, so the real repaint waits for the next loop tick.
        jfxResizeAbility = new JfxResizeAbility(this, MIN_SIZE, DIFF_XY_BY_SIDE) {
            @Override
            public void startResize() {
                super.startResize();

                startResizeFunc();
            }
            @Override
            public void actionAfterResizingFinished() {
                super.actionAfterResizingFinished();

                addEventToRepaintAsSafe();
            }
        };
    }

    /**
     * Works only once createSettingsForMe has built jfxResizeAbility, which init does first.
     */
    public void addResizingAbility() {
        jfxResizeAbility.addResizingAbility();
    }
    public void removeResizingAbility() {
        jfxResizeAbility.removeResizingAbility();
    }

    /**
     * Switches to the FX thread and waits there to read the active pane, then hands the pane's
     * startResize to the visual updater rather than calling it directly.
     */
    protected void startResizeFunc() {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            Node node = getActiveFirstPane();

            if(node != null && node instanceof IRepaintMe) {
                IRepaintMe iRepaintMe = (IRepaintMe) node;

                VisualUpdaterEventType eventType = VisualUpdaterEventType.limitedFuncStageRootPane_repaintMe;

                RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),
                        () -> iRepaintMe.startResize());

                VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(eventType, runnableAsSafe);

                getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
            }
        });
    }

    /**
     * Drains the counter, and zero pending means nothing is queued. The queued runnable repaints,
     * then stores the window size under the model lock for isNeedToRepaintAgain to compare
     * against.
     */
    private void repaintMeFuncInBackThread(String caller) throws Throwable {
        AnyValueCheckers.throwIfClassCallerNoEqualsToEtalon(caller, REPAINT_CALLER_ETALON);

        int repaintEventsCount = pollFtClearRepaintEvents();
        if(repaintEventsCount > 0) {
            Node node = getActiveFirstPane();

            if(node != null && node instanceof IRepaintMe) {
                IRepaintMe iRepaintMe = (IRepaintMe) node;

                VisualUpdaterEventType eventType = VisualUpdaterEventType.limitedFuncStageRootPane_repaintMe;

                RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    iRepaintMe.repaintMe();

                    synchronized (lastWindowSizeModel) {
                        lastWindowSizeModel.setObject(getWindowSize());
                    }
                });

                VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(eventType, runnableAsSafe);

                getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
            }
        }
    }

    /**
     * Read and reset share one lock, so an increment from another thread is either counted in this
     * tick or kept for the next one, never lost.
     */
    private int pollFtClearRepaintEvents() throws Throwable {
        ThreadType.checkNoVisualThread();

        int count = 0;

        synchronized (repaintEventCountModel) {
            count = repaintEventCountModel.getObject();
            repaintEventCountModel.setObject(0);
        }

        return count;
    }

    /**
     * Callable from any thread; it only bumps the count, and the repaint happens on the loop's
     * next tick.
     */
    public void addEventToRepaintAsSafe() {
        try {
            synchronized (repaintEventCountModel) {
                int count = repaintEventCountModel.getObject();
                count++;
                repaintEventCountModel.setObject(count);
            }
        } catch(Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * On Mac or Unix the pane's own size is used, elsewhere the window's size. With no scene or
     * window the result is 0 x 0, which differs from any recorded non-zero size.
     */
    private PointFM getWindowSize() {
        double windowWidth = 0;
        double windowHeight = 0;

        if(OSValidator.getInstance().isMacOrUnixAndNotAndroid()) {
            windowWidth = getWidth();
            windowHeight = getHeight();
        } else {
            Scene scene = getScene();

            if (scene != null) {
                Window window = scene.getWindow();
                if (window != null) {
                    windowWidth = window.getWidth();
                    windowHeight = window.getHeight();
                }
            }
        }

        PointFM result = new PointFM(windowWidth, windowHeight);

        return result;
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

    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }

    /**
     * Must run on the FX thread. Desktop.getDesktop() is called before the OS check, so its
     * exceptions propagate on every OS; on systems other than Windows and Linux, the answer is
     * whether BROWSE is supported.
     */
    protected boolean isDesktopSupported() throws Throwable {
        ThreadType.checkVisualThread();

        Desktop desktop = Desktop.getDesktop();

        boolean useDesktopBrowser = false;

        if(MonitorStateSenderTask.getVisualUtils().isWindows() || MonitorStateSenderTask.getVisualUtils().isLinux()) {
            // Windows and Linux always use the desktop browser
            useDesktopBrowser = true;
        } else {
            if(desktop.isSupported(Desktop.Action.BROWSE)) {
                useDesktopBrowser = true;
            }
        }

        return useDesktopBrowser;
    }

    /**
     * Sets the first child directly, unlike removePreloader and showLimitedPlayingInfoPane, which
     * queue an updater event that then waits on the FX thread.
     */
    public void showPreloader() {
        if(commonPreloaderPane != null) {
            rootStackPane.setFirstChildPane(commonPreloaderPane);
        }
    }

    public void removePreloader() {
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(
                getAppLogger(), () -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                if (commonPreloaderPane != null) {
                    rootStackPane.getChildren().remove(commonPreloaderPane);
                }
            });
        });

        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.limitedFuncStageRootPane_removePreloader,
                runnableAsSafe);

        getVisualUpdaterProvider().addEvent(event);
    }

    /**
     * Returns right after queueing, and the pane swap happens when the visual updater runs the
     * event.
     */
    public void showLimitedPlayingInfoPane() {
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(
                getAppLogger(), () -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                if (limitedPlayingInfoPane != null) {
                    rootStackPane.setFirstChildPane(limitedPlayingInfoPane);
                }
            });
        });

        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.limitedFuncStageRootPane_showLimitedPlayingInfoPane,
                runnableAsSafe);

        getVisualUpdaterProvider().addEvent(event);
    }

    /**
     * Delegates to the info pane only when it exists; the caller must be off the FX thread.
     */
    public void showPreloaderForLimitedFuncStageIfPossible() throws Throwable {
        ThreadType.checkNoVisualThread();

        if(limitedPlayingInfoPane != null) {
            limitedPlayingInfoPane.showPreloaderForLimitedFuncStageIfPossible();
        }
    }
}
