package com.fm.desktop.common.helpers;

import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.image.Image;

/**
 * Images from the class path, loaded once each.
 */
public class ResourceHelper {
    private final static String TAG = ResourceHelper.class.getName();

    private final static ResourceHelper INSTANCE = new ResourceHelper();

    private final Map<String, Image> images = new ConcurrentHashMap<>();

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    private ResourceHelper() {
    }

    /**
     * The image at this class-path path (e.g. "app/assets/images/arrowUp.png"), or null (logged)
     * when there is none.
     */
    public Image getImageFromResourceByPath(String path) {
        URL url = findResource(path);
        if (url == null) {
            getAppLogger().logError(TAG, "No image resource at " + path, null);
            return null;
        }
        return loadImage(url);
    }

    /**
     * The image with this file name (e.g. "app_icon.png") at the class-path root, else under
     * app/assets/images; null (logged) when there is none.
     */
    public Image getImageFromResourceByName(String name) {
        URL url = findResource(name);
        if (url == null) {
            url = findResource("app/assets/images/" + name);
        }
        if (url == null) {
            getAppLogger().logError(TAG, "No image resource named " + name, null);
            return null;
        }
        return loadImage(url);
    }

    /**
     * The class-path URL of a resource path, with or without a leading "/"; null when absent.
     */
    public URL findResource(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String relativePath = path.startsWith("/") ? path.substring(1) : path;
        return ResourceHelper.class.getClassLoader().getResource(relativePath);
    }

    private Image loadImage(URL url) {
        return images.computeIfAbsent(url.toExternalForm(), Image::new);
    }

    protected IAppLogger getAppLogger() {
        return AppLogger.getInstance();
    }
}
