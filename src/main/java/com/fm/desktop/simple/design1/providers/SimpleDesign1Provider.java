/*
 * Owns the single limited-functions window and switches the user between it, the main stage and
 * the tray. The stage lives in limitedFuncStageModel, and each method that reads or replaces it
 * holds that holder's monitor. Java monitors are reentrant, so methods already holding it can call
 * closeLimitedFuncStage. Most methods run off the FX thread and push UI work onto it through
 * JavaFxUtilsIVWrapper. The update and navigation methods forward straight to the main stage's
 * root pane obtained from DesktopProvider.
 */
package com.fm.desktop.simple.design1.providers;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.enums.NavigationPaneType;
import com.fm.desktop.common.core.interfaces.ILimitedFuncStage;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.ISimpleDesign1Provider;
import com.fm.desktop.common.core.interfaces.IStage;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.common.tools.PlatformProvider;
import com.fm.desktop.simple.design1.component.controllers.stages.LimitedFuncStageSd1;
import com.fm.lib.app.AppManager;
import com.fm.lib.app.MainViewPresenter;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.utils.ObjectUtils;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.stage.Stage;

public class SimpleDesign1Provider
        implements ISimpleDesign1Provider {

    /**
     * Holds one stage at a time and doubles as the lock; null means no limited window is open.
     */
    protected Model<LimitedFuncStageSd1> limitedFuncStageModel =
            new Model<>(null);
    public static final String SKIN_FOLDER = "win_sd1";

    /**
     * Takes the lock only for the read; the result is null when no window is open.
     */
    public ILimitedFuncStage getLimitedFuncStage() {
        LimitedFuncStageSd1 result = null;
        synchronized (limitedFuncStageModel) {
            result = limitedFuncStageModel.getObject();
        }
        return result;
    }

    // Public methods
    @Override public void createAndShowLimitedFuncStage() throws Throwable {
        // The whole create, place, show and fill sequence holds the lock, so a concurrent caller
        // waits instead of building its own stage alongside.
        ThreadType.checkNoVisualThread();

        synchronized (limitedFuncStageModel) {
            // The holder must be empty before a new stage is built.
            ObjectUtils.requireNull(limitedFuncStageModel.getObject() );
            final LimitedFuncStageSd1 limitedFuncStage = LimitedFuncStageSd1.createInstance();
            limitedFuncStageModel.setObject(limitedFuncStage);

            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                // With implicit exit off, the JavaFX runtime keeps running after its last window
                // closes, so closing this window while the main stage is hidden does not end the
                // FX thread.
                Platform.setImplicitExit(false);
            });
            // Positioning
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                // Places the window in the bottom-right corner of the main stage's screen with a
                // 20-pixel gap; for example, maxX 1920, maxY 1040 and a 400 by 300 window give x =
                // 1920 - 400 - 20 = 1500 and y = 1040 - 300 - 20 = 720.
                final Rectangle2D bounds = getJavaFxUtilsIV()
                        .getWindowScreen( (Stage) getIMain().getIMainStage() )
                        .getVisualBounds();

                final double lengthBySides = 20.0;
                final double x = bounds.getMaxX() - limitedFuncStage.getWidth() - lengthBySides;
                final double y = bounds.getMaxY() - limitedFuncStage.getHeight() - lengthBySides;

                limitedFuncStage.setX(x);
                limitedFuncStage.setY(y);

                limitedFuncStage.show();
                limitedFuncStage.toFront();
            });

            final int MAX_WAITING_TIME_TO_SHOW_LIMITED_FUNCS_STAGE_MS =
                    10_000;
            // Waits up to 10 seconds for the window to be showing before data is pushed into it.
            getJavaFxUtilsIV().waitUntilStageWillShowing(limitedFuncStage, MAX_WAITING_TIME_TO_SHOW_LIMITED_FUNCS_STAGE_MS);

            final MainViewPresenter presenter = getPresenter();
            // Without a presenter the preloader stays and the info pane is not shown; in dev mode
            // player info is not fetched, but the preloader is still removed.
            if (presenter != null) {
                final boolean devMode = getIMain().isDevMode();
                if (!devMode) {
                    final MainViewPlayerInfo playerInfo = presenter.updateViewPlayer();
                    limitedFuncStage.updatePlayerInfo(playerInfo);
                }
                limitedFuncStage.removePreloader();
                limitedFuncStage.showLimitedPlayingInfoPane();
            }
        }
    }

    /**
     * Releases the pane's resources first, then closes the window on the FX thread; the holder is
     * cleared even when it was already empty, so a second call only clears it again.
     */
    public void closeLimitedFuncStage() throws Throwable {
        ThreadType.checkNoVisualThread();

        synchronized (limitedFuncStageModel) {
            final LimitedFuncStageSd1 limitedFuncStage = limitedFuncStageModel.getObject();
            if (limitedFuncStage != null) {
                limitedFuncStage.disposeMeAsSafe();
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    limitedFuncStage.close();
                });
            }
            limitedFuncStageModel.setObject(null);
        }
    }

    /**
     * Switches from the limited window to the main stage's collapsed overview: preloader in the
     * limited window, close it, show the main stage, then open the pane; a missing limited stage
     * throws instead.
     */
    @Override public void openManageCollapsedPaneFromLimitedStage() throws Throwable {
        ThreadType.checkNoVisualThread();

        synchronized (limitedFuncStageModel) {
            final LimitedFuncStageSd1 limitedFuncStage = limitedFuncStageModel.getObject();
            if (limitedFuncStage == null) {
                throw new Exception("limitedFuncStage is NULL! OOPS how it possible ?? ");
            }

            limitedFuncStage.getLimitedFuncStageRootPane().showPreloaderForLimitedFuncStageIfPossible();
            // Re-enters the lock already held here, which Java allows for the same thread.
            closeLimitedFuncStage();
            showStageInBackThread();
            openCollapsedOverViewPane();
        }
    }

    /**
     * Same pattern as the switch above but ends in the tray: the limited window is closed and a
     * localized tray message is shown, with the main stage left as it was.
     */
    @Override public void hideToTrayFromLimitedStage() throws Throwable {
        synchronized (limitedFuncStageModel) {
            final LimitedFuncStageSd1 limitedFuncStage = limitedFuncStageModel.getObject();
            if (limitedFuncStage == null) {
                throw new Exception("limitedFuncStage is NULL! OOPS how it possible ?? ");
            }
            limitedFuncStage.getLimitedFuncStageRootPane().showPreloaderForLimitedFuncStageIfPossible();
            closeLimitedFuncStage();
            TrayHelper.getInstance().showMessageAsSafe(
                    AppManager.getInstance().getString(StringKeyFm.minimize_to_tray_message) );
        }
    }

    /**
     * These update methods check the thread and forward to the main stage's root pane; none of
     * them touches the limited window.
     */
    public void updatePlaceId(final String placeId) throws Throwable {
        ThreadType.checkNoVisualThread();

        getIMain().getIMainStageRootPane().updatePlaceId(placeId);
    }

    public void updateStatuses(
            final List<MainViewStatusInfo> statuses) throws Throwable {
        ThreadType.checkNoVisualThread();

        getIMain().getIMainStageRootPane().updateStatuses(statuses);
    }

    public void updateAlerts(
            final List<Alert> alerts) throws Throwable {
        ThreadType.checkNoVisualThread();

        getIMain().getIMainStageRootPane().updateAlerts(alerts);
    }

    public void updatePlayerPositionForLimitedFuncStage(
            final long position,
            final long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        // With no limited window open the position update is dropped.
        ILimitedFuncStage limitedFuncStage = getLimitedFuncStage();
        if (limitedFuncStage != null) {
            limitedFuncStage.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfoForLimitedFuncStage(
            final MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        ILimitedFuncStage limitedFuncStage = getLimitedFuncStage();
        if (limitedFuncStage != null) {
            limitedFuncStage.updatePlayerInfo(playerInfo);
        }
    }

    @Override public void openCollapsedOverViewPane() {
        getIMain().getIMainStageRootPane().openCollapsedOverViewPane();
    }

    @Override public void updateStyleForInformationCircleButton(
            final CircleButtonType circleButtonType) throws Throwable {
        getIMain().getIMainStageRootPane()
                .updateStyleForInformationCircleButton(circleButtonType);
    }

    /**
     * Shows and raises the main stage, then turns on its state display updates; nothing happens
     * when the main stage is null.
     */
    public void showStageInBackThread()
            throws Throwable {
        ThreadType.checkNoVisualThread();

        final IStage mainStage = getIMain().getIMainStage();
        if (mainStage != null) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                mainStage.show();
                mainStage.toFront();
            });

            getIMain().getIMainStageRootPane()
                    .setEnableUpdateDisplayOfMainStageState(true);
        }
    }

    @Override public void hideStageInBackThread()
            throws Throwable {
        ThreadType.checkNoVisualThread();

        final IStage mainStage = getIMain().getIMainStage();

        // Display updates are turned off before hiding, the reverse of the order used when
        // showing.
        getIMain().getIMainStageRootPane()
                .setEnableUpdateDisplayOfMainStageState(false);

        if (mainStage != null) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                // showForm brings it back from the tray to these coordinates.
                TrayHelper.getInstance().saveStageCoordsBeforeHideToTray(mainStage);
                mainStage.hide();
            });
        }
    }

    public void showStageFromTrayInBackThread()
            throws Throwable {
        ThreadType.checkNoVisualThread();

        final IStage mainStage = getIMain().getIMainStage();
        final ILimitedFuncStage limitedFuncStage = getLimitedFuncStage();

        // When the limited window is open, restoring from the tray only raises it and leaves the
        // main stage hidden; otherwise the main stage returns through the platform tools and its
        // display updates resume.
        if (limitedFuncStage != null) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                limitedFuncStage.toFront();
            });
        } else {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                PlatformProvider.getPlatformTools().showForm(mainStage);
            });
            getIMain().getIMainStageRootPane()
                    .setEnableUpdateDisplayOfMainStageState(true);
        }
    }

    public void navigateFromSourceToTargetPane(
            final NavigationPaneType paneCaller,
            final NavigationPaneType paneTarget) throws Throwable {
        getIMain().getIMainStageRootPane()
                .navigateFromSourceToTargetPane(paneCaller, paneTarget);
    }

    public String getShortSkinFolder() {
        return SKIN_FOLDER;
    }

    // Helpers
    protected JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    private MainViewPresenter getPresenter() {
        return Provider.getAppWrapper().getMainPresenter();
    }

    protected IMain getIMain() {
        return DesktopProvider.getMainWrapper();
    }

}
