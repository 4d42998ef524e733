package com.fm.desktop.common.helpers;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.core.interfaces.IStage;
import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javafx.stage.Window;

/**
 * The system tray: one tray icon, its messages, and the coordinates a window had before it was
 * hidden to the tray (PlatformTools.showForm puts it back there).
 */
public class TrayHelper {
    private final static String TAG = TrayHelper.class.getName();

    private final static TrayHelper INSTANCE = new TrayHelper();

    private static final String TRAY_ICON_IMAGE = "app_icon.png";
    private static final String DEFAULT_CAPTION = "FM Player";

    // Guarded by itself
    private final Map<IStage, PointFM> stageCoords = new WeakHashMap<>();
    private volatile TrayIcon trayIcon = null;

    public static TrayHelper getInstance() {
        return INSTANCE;
    }

    private TrayHelper() {
    }

    /**
     * Remembers the stage's x/y, for PlatformTools.showForm.
     */
    public void saveStageCoordsBeforeHideToTray(IStage stage) {
        if (stage instanceof Window) {
            Window window = (Window) stage;
            PointFM coords = new PointFM(window.getX(), window.getY());
            synchronized (stageCoords) {
                stageCoords.put(stage, coords);
            }
        }
    }

    /**
     * The x/y saved for the stage before it was hidden, or null. The saved value is kept.
     */
    public PointFM getSavedStageCoords(IStage stage) {
        synchronized (stageCoords) {
            return stageCoords.get(stage);
        }
    }

    /**
     * Shows the message as the tray icon's message where there is a system tray and the icon is
     * installed; otherwise logs it.
     */
    public void showMessageAsSafe(String message) {
        try {
            TrayIcon icon = trayIcon;
            if (icon != null && isTraySupported()) {
                icon.displayMessage(getCaption(), message, TrayIcon.MessageType.INFO);
                getAppLogger().info(TAG, "Tray message: " + message);
            } else {
                getAppLogger().info(TAG, "No system tray; message: " + message);
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "showMessageAsSafe: " + message, ex);
        }
    }

    /**
     * Adds the one tray icon (app_icon.png) where the system tray is supported; its open action
     * runs onOpen. Elsewhere it logs. A second call does nothing.
     */
    public synchronized void installTrayIconAsSafe(Runnable onOpen) {
        try {
            if (trayIcon != null) {
                return;
            }
            if (!isTraySupported()) {
                getAppLogger().info(TAG, "The system tray is not supported: no tray icon");
                return;
            }

            URL imageUrl = ResourceHelper.getInstance().findResource(TRAY_ICON_IMAGE);
            if (imageUrl == null) {
                getAppLogger().logError(TAG, "No tray icon image " + TRAY_ICON_IMAGE, null);
                return;
            }

            TrayIcon icon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(imageUrl), getCaption());
            icon.setImageAutoSize(true);
            icon.addActionListener(event -> {
                try {
                    if (onOpen != null) {
                        onOpen.run();
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "tray icon open", ex);
                }
            });
            SystemTray.getSystemTray().add(icon);
            trayIcon = icon;
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "installTrayIconAsSafe", ex);
        }
    }

    // Helpers
    private static boolean isTraySupported() {
        try {
            return SystemTray.isSupported();
        } catch (Throwable ex) {
            return false;
        }
    }

    private static String getCaption() {
        try {
            String brandName = BuildConfigHelper.getInstance().getBrandName();
            if (brandName != null && !brandName.isEmpty()) {
                return brandName;
            }
        } catch (Throwable ignored) {
            // Falls back to the default caption.
        }
        return DEFAULT_CAPTION;
    }

    protected IAppLogger getAppLogger() {
        return AppLogger.getInstance();
    }
}
