package com.fm.desktop.common.core;

import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Holds the program's stylesheets. Every sheet registered once is on every scene made by
 * createNewScene, both those already made and those made later.
 */
public class StyleController {
    private final static String TAG = StyleController.class.getName();

    private final static StyleController INSTANCE = new StyleController();

    // Guarded by this
    private final List<String> styleSheetUrls = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();

    public static StyleController getInstance() {
        return INSTANCE;
    }

    private StyleController() {
    }

    /**
     * Registers the stylesheet at this class-path path (e.g. "/app/styles/x.css") once and adds it
     * to every scene made here. A missing sheet is logged.
     */
    public void addNewStyleClass(String cssPath) {
        try {
            final String url = findStyleSheetUrl(cssPath);
            if (url == null) {
                getAppLogger().logError(TAG, "addNewStyleClass: no stylesheet at " + cssPath, null);
                return;
            }

            final List<Scene> scenesToUpdate;
            synchronized (this) {
                if (styleSheetUrls.contains(url)) {
                    return;
                }
                styleSheetUrls.add(url);
                scenesToUpdate = new ArrayList<>(scenes);
            }

            for (Scene scene : scenesToUpdate) {
                addStyleSheetToScene(scene, url);
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "addNewStyleClass: " + cssPath, ex);
        }
    }

    /**
     * Makes a scene with every registered stylesheet and remembers it for sheets added later.
     */
    public Scene createNewScene(Parent root) {
        Scene scene = new Scene(root);
        synchronized (this) {
            scene.getStylesheets().addAll(styleSheetUrls);
            scenes.add(scene);
        }
        return scene;
    }

    /**
     * Forgets the scene: later sheets are not added to it.
     */
    public void deleteSceneFromList(Scene scene) {
        synchronized (this) {
            scenes.remove(scene);
        }
    }

    /**
     * A scene in a window may only be changed on the visual thread.
     */
    private void addStyleSheetToScene(Scene scene, String url) {
        if (Platform.isFxApplicationThread() || scene.getWindow() == null) {
            if (!scene.getStylesheets().contains(url)) {
                scene.getStylesheets().add(url);
            }
        } else {
            Platform.runLater(() -> {
                if (!scene.getStylesheets().contains(url)) {
                    scene.getStylesheets().add(url);
                }
            });
        }
    }

    private static String findStyleSheetUrl(String cssPath) {
        if (cssPath == null || cssPath.isEmpty()) {
            return null;
        }
        String absolutePath = cssPath.startsWith("/") ? cssPath : "/" + cssPath;
        URL url = StyleController.class.getResource(absolutePath);
        return url == null ? null : url.toExternalForm();
    }

    protected IAppLogger getAppLogger() {
        return AppLogger.getInstance();
    }
}
