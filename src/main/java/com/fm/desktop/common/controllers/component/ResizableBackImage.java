package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.io.File;
import java.net.URL;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Rectangle;

/**
 * Shows an image scaled to cover the whole pane (cut at the sides, never stretched): the skin file
 * {@code <user.dir>/skins/<skinPath>} when it exists, else the class-path default.
 */
public class ResizableBackImage extends AnchorPane {
    private final static String TAG = ResizableBackImage.class.getName();

    public static final String SKINS_FOLDER = "skins";

    private final ImageView imageView;

    public static ResizableBackImage createInstance(IAppLogger appLogger, String defaultPath,
                                                    String skinPath) throws Throwable {
        ImageView imageView = createImageFromSkinOrDefaultAsSafe(appLogger, defaultPath, skinPath);
        return new ResizableBackImage(imageView);
    }

    protected ResizableBackImage(ImageView imageView) {
        this.imageView = imageView != null ? imageView : new ImageView();
        this.imageView.setPreserveRatio(false);
        this.imageView.setSmooth(true);
        this.imageView.setMouseTransparent(true);
        this.imageView.setManaged(false);
        getChildren().add(this.imageView);

        Rectangle clip = new Rectangle();
        clip.widthProperty().bind(widthProperty());
        clip.heightProperty().bind(heightProperty());
        setClip(clip);
        setMinSize(0, 0);
    }

    /**
     * Rounds the corners of the shown image by the given radius.
     */
    protected void setCornerRadius(double cornerRadius) {
        Rectangle clip = (Rectangle) getClip();
        clip.setArcWidth(cornerRadius * 2);
        clip.setArcHeight(cornerRadius * 2);
    }

    /**
     * Lays the image out again for the current size.
     */
    public void repaintMe() throws Throwable {
        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(() -> {
            requestLayout();
            layoutImage();
        });
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        layoutImage();
    }

    @Override
    protected double computePrefWidth(double height) {
        return 0;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 0;
    }

    private void layoutImage() {
        Image image = imageView.getImage();
        double width = getWidth();
        double height = getHeight();
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0
                || width <= 0 || height <= 0) {
            return;
        }
        double scale = Math.max(width / image.getWidth(), height / image.getHeight());
        double imageWidth = image.getWidth() * scale;
        double imageHeight = image.getHeight() * scale;
        imageView.setFitWidth(imageWidth);
        imageView.setFitHeight(imageHeight);
        imageView.relocate((width - imageWidth) / 2, (height - imageHeight) / 2);
    }

    /**
     * An ImageView of the skin file {@code <user.dir>/skins/<skinPath>} when it loads, else of the
     * class-path image at defaultPath; null when neither loads. Never throws.
     */
    public static ImageView createImageFromSkinOrDefaultAsSafe(IAppLogger appLogger,
                                                               String defaultPath,
                                                               String skinPath) {
        try {
            Image image = loadSkinImage(skinPath);
            if (image == null) {
                image = loadResourceImage(defaultPath);
            }
            return image == null ? null : new ImageView(image);
        } catch (Throwable ex) {
            if (appLogger != null) {
                appLogger.logError(TAG, "createImageFromSkinOrDefaultAsSafe: " + defaultPath
                        + " / " + skinPath, ex);
            }
            return null;
        }
    }

    /**
     * The skin file {@code <user.dir>/skins/<skinPath>}, or null when absent.
     */
    public static File getSkinFile(String skinPath) {
        if (skinPath == null || skinPath.isEmpty()) {
            return null;
        }
        File file = new File(new File(System.getProperty("user.dir"), SKINS_FOLDER), skinPath);
        return file.isFile() ? file : null;
    }

    /**
     * The loaded skin image, or null when there is no such file or it does not load.
     */
    public static Image loadSkinImage(String skinPath) {
        File file = getSkinFile(skinPath);
        if (file == null) {
            return null;
        }
        Image image = new Image(file.toURI().toString());
        return image.isError() ? null : image;
    }

    private static Image loadResourceImage(String path) {
        URL url = ResourceHelper.getInstance().findResource(path);
        if (url == null) {
            return null;
        }
        Image image = new Image(url.toExternalForm());
        return image.isError() ? null : image;
    }
}
