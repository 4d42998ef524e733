package com.fm.lib.app;

import com.fm.core.Alert;
import com.fm.core.ConfigSetting;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.ISimpleDesign1Provider;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.api.FmApiClient;
import com.fm.lib.api.model.PlaceInfo;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.service.tasks.MonitorStateSenderTask;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IRunnableWithThrowable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

/**
 * Joins the panes to the player and the server. Every hand-over to the panes runs off the FX
 * thread (on the caller's thread when that is not the FX thread, else on the presenter's own
 * worker); a throw there is logged.
 */
public class MainViewPresenter {

    private final static String TAG = MainViewPresenter.class.getName();

    // Runs hand-overs in order, off the FX thread.
    private final ExecutorService uiWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MainViewPresenter-ui");
        thread.setDaemon(true);
        return thread;
    });

    private final MonitorStateSenderTask monitorStateSenderTask = new MonitorStateSenderTask();

    // Player reports are folded: one pending hand-over at a time reads the latest state.
    private final AtomicBoolean trackUpdatePending = new AtomicBoolean(false);
    private final AtomicBoolean positionUpdatePending = new AtomicBoolean(false);
    private volatile long lastPosition = 0;
    private volatile long lastDuration = 0;

    public MainViewPresenter() {
    }

    // ==========================================
    // ========== licence

    /**
     * Asks the server to accept the key (off the FX thread). A refusal's text goes to the licence
     * pane; an accepted key goes on to onLicenseKeyAccepted.
     */
    public void onSubmitLicenseKey(String key) throws Throwable {
        ThreadType.checkNoVisualThread();

        PrivateSession session;
        try {
            session = getApiClient().authorizeByKey(key == null ? "" : key);
        } catch (FmApiClient.AuthorizeException ex) {
            Provider.getAppLogger().info(TAG, "The key was refused: " + ex.getErrorText());
            IMainStageRootPane rootPane = getRootPane();
            if (rootPane != null) {
                rootPane.updateAlertTextLabel(ex.getErrorText());
            }
            return;
        }
        onLicenseKeyAccepted(session);
    }

    /**
     * THE accepted-key method: stores the session, loads the place and the queue, switches the
     * window to the player screen, loads the config (raising the update alert for a newer
     * version), and starts the player and the status monitor. Runs off the FX thread.
     */
    public void onLicenseKeyAccepted(PrivateSession session) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (session == null) {
            throw new IllegalArgumentException("session is null");
        }

        Provider.getAppWrapper().setPrivateSession(session);

        FmApiClient apiClient = getApiClient();
        PlaceInfo placeInfo = apiClient.getPlace(session);
        if (placeInfo == null) {
            placeInfo = new PlaceInfo();
        }
        List<TotalMainQTrack> queue = apiClient.getQueue(session);
        RuntimeCache.getInstance().setQueue(queue);

        IMainStageRootPane rootPane = getRootPane();
        if (rootPane != null) {
            rootPane.showPlayerScreen();
            rootPane.updateAddressAndPointName(placeInfo.address, placeInfo.name);
        }
        ISimpleDesign1Provider sdp = getSimpleDesign1Provider();
        if (sdp != null) {
            sdp.updatePlaceId(placeInfo.id);
        }

        checkConfigAsSafe();
        updateAlerts();

        // A new session plays its queue from the start.
        CustomPlayer player = getPlayer();
        player.stop();
        player.start();

        monitorStateSenderTask.start();
    }

    // ==========================================
    // ========== player

    /**
     * The current track with its position, duration and state.
     */
    public MainViewPlayerInfo updateViewPlayer() {
        CustomPlayer player = getPlayer();
        MainViewPlayerInfo info = new MainViewPlayerInfo(player.getCurrentTrack());
        info.position = player.getPosition();
        long duration = player.getDuration();
        if (duration > 0) {
            info.duration = duration;
        }
        info.isPlaying = player.isPlaying();
        return info;
    }

    public void onPlayPauseClick() {
        getPlayer().playPause();
        runOffFxThread(this::publishPlayerInfo);
    }

    public void onNextTrackClick() {
        // The player reports the track change (onPlayerTrackChanged).
        getPlayer().next();
    }

    public void onPrevTrackClick() {
        getPlayer().prev();
    }

    /**
     * Called by the player when its current track changed (from any thread).
     */
    public void onPlayerTrackChanged() {
        if (trackUpdatePending.compareAndSet(false, true)) {
            submit(() -> {
                trackUpdatePending.set(false);
                publishPlayerInfo();
                IMainStageRootPane rootPane = getRootPane();
                if (rootPane != null) {
                    rootPane.updateTotalMainQueueInFormsInBackThread();
                }
            });
        }
    }

    /**
     * Called by the player with its position (every ~500 ms while playing, and after a seek).
     */
    public void onPlayerPositionChanged(long position, long duration) {
        lastPosition = position;
        lastDuration = duration;
        if (positionUpdatePending.compareAndSet(false, true)) {
            submit(() -> {
                positionUpdatePending.set(false);
                long positionLoc = lastPosition;
                long durationLoc = lastDuration;
                IMainStageRootPane rootPane = getRootPane();
                if (rootPane != null) {
                    runAsSafe(() -> rootPane.updatePlayerPosition(positionLoc, durationLoc));
                }
                ISimpleDesign1Provider sdp = getSimpleDesign1Provider();
                if (sdp != null) {
                    runAsSafe(() -> sdp.updatePlayerPositionForLimitedFuncStage(positionLoc, durationLoc));
                }
            });
        }
    }

    // Off the FX thread.
    private void publishPlayerInfo() throws Throwable {
        ThreadType.checkNoVisualThread();
        MainViewPlayerInfo info = updateViewPlayer();
        IMainStageRootPane rootPane = getRootPane();
        if (rootPane != null) {
            runAsSafe(() -> rootPane.updatePlayerInfo(info));
        }
        ISimpleDesign1Provider sdp = getSimpleDesign1Provider();
        if (sdp != null) {
            runAsSafe(() -> sdp.updatePlayerInfoForLimitedFuncStage(info));
        }
    }

    // ==========================================
    // ========== alerts and config

    /**
     * Hands the current alerts to the panes and sets the information button's style.
     */
    public void updateAlerts() {
        runOffFxThread(() -> {
            ISimpleDesign1Provider sdp = getSimpleDesign1Provider();
            if (sdp == null) {
                return;
            }
            List<Alert> alerts = Provider.getAppWrapper().getAlerts().getAlerts();
            runAsSafe(() -> sdp.updateAlerts(alerts));
            runAsSafe(() -> sdp.updateStyleForInformationCircleButton(alerts.isEmpty()
                    ? CircleButtonType.INFO_2_BUTTON : CircleButtonType.INFO_2_BUTTON_WITH_ALERTS));
        });
    }

    /**
     * Fetches the config into RuntimeCache and raises (or clears) the update alert. A failure is
     * logged.
     */
    private void checkConfigAsSafe() {
        try {
            PrivateSession session = Provider.getAppWrapper().getPrivateSession();
            if (session == null) {
                return;
            }
            ConfigSetting configSetting = getApiClient().getConfig(session);
            RuntimeCache.getInstance().setConfigSetting(configSetting);

            AppAlerts alerts = Provider.getAppWrapper().getAlerts();
            if (ConfigSetting.isNewAppVersionAvailableToInstall(Provider.getAppLogger(), configSetting)) {
                String text = "Доступна новая версия плеера " + configSetting.newestVersionName
                        + ". Нажмите «Обновить плеер», чтобы установить её.";
                alerts.raiseAlert(new Alert(ApplicationAlertsEnum.UPDATE_VERSION_ALERT,
                        ApplicationAlertsType.TYPE_INFO, text));
            } else {
                alerts.clearAlert(ApplicationAlertsEnum.UPDATE_VERSION_ALERT);
            }
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "checkConfigAsSafe", ex);
        }
    }

    // ==========================================
    // ========== helpers

    private void submit(IRunnableWithThrowable body) {
        try {
            uiWorker.execute(new RunnableAsSafe(Provider.getAppLogger(), body));
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "submit", ex);
        }
    }

    // Runs the body at once when off the FX thread, else on the worker; a throw is logged.
    private void runOffFxThread(IRunnableWithThrowable body) {
        if (Platform.isFxApplicationThread()) {
            submit(body);
        } else {
            runAsSafe(body);
        }
    }

    private static void runAsSafe(IRunnableWithThrowable body) {
        new RunnableAsSafe(Provider.getAppLogger(), body).run();
    }

    private CustomPlayer getPlayer() {
        return Provider.getAppWrapper().getPlayer();
    }

    private FmApiClient getApiClient() {
        return Provider.getAppWrapper().getApiClient();
    }

    private static IMainStageRootPane getRootPane() {
        IMain main = DesktopProvider.getMainWrapper();
        return main != null ? main.getIMainStageRootPane() : null;
    }

    private static ISimpleDesign1Provider getSimpleDesign1Provider() {
        IMain main = DesktopProvider.getMainWrapper();
        return main != null ? main.getISimpleDesign1Provider() : null;
    }
}
