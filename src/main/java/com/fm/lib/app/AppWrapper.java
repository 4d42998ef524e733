/*
 * Lazily creates one AppWrapper that owns the visual updater provider, main presenter, player,
 * alert list and API client for the whole program. It also holds the current session, which is
 * null until a licence key is accepted.
 */
package com.fm.lib.app;

import com.fm.core.BuildConfigHelper;
import com.fm.lib.api.FmApiClient;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.service.VisualUpdaterProvider;

/**
 * Holds the one instance of each application-layer service.
 */
public class AppWrapper {

    /**
     * Used when the build config gives no API base URL, or only a blank one.
     */
    private final static String DEFAULT_API_BASE_URL = "http://localhost:8765";

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed wrapper.
     */
    private static volatile AppWrapper instance;

    private final VisualUpdaterProvider visualUpdaterProvider = new VisualUpdaterProvider();
    private final MainViewPresenter mainPresenter = new MainViewPresenter();
    private final CustomPlayer player = new CustomPlayer();
    private final AppAlerts alerts = new AppAlerts();
    private final FmApiClient apiClient;
    /**
     * Volatile because a worker thread sets the session while other threads read it.
     */
    private volatile PrivateSession privateSession = null;

    /**
     * Package-private: only classes in this package reach the wrapper through here.
     */
    static AppWrapper getInstance() {
        AppWrapper result = instance;
        if (result == null) {
            synchronized (AppWrapper.class) {
                result = instance;
                // The check is repeated under the lock so that threads racing on the first call
                // build only one wrapper, and so only one API client.
                if (result == null) {
                    result = new AppWrapper();
                    instance = result;
                }
            }
        }
        return result;
    }

    private AppWrapper() {
        String baseUrl = BuildConfigHelper.getInstance().getSetting("api.base.url");
        // A blank value is treated like a missing one. The value is trimmed before the client is
        // built, and the client strips its trailing slashes.
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            baseUrl = DEFAULT_API_BASE_URL;
        }
        apiClient = new FmApiClient(baseUrl.trim());
    }

    public VisualUpdaterProvider getVisualUpdaterProvider() {
        return visualUpdaterProvider;
    }

    public MainViewPresenter getMainPresenter() {
        return mainPresenter;
    }

    public CustomPlayer getPlayer() {
        return player;
    }

    public AppAlerts getAlerts() {
        return alerts;
    }

    public FmApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Null until a licence key is accepted.
     */
    public PrivateSession getPrivateSession() {
        return privateSession;
    }

    public void setPrivateSession(PrivateSession privateSession) {
        this.privateSession = privateSession;
    }
}
