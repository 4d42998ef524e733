package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.enums.ImageSourceEnum;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

/**
 * A region showing the skin image {@code <user.dir>/skins/<skinPath>} with rounded corners,
 * scaled to cover the region. Without the skin file it shows nothing, and getImageSourceEnum says
 * DEFAULT_RESOURCE.
 */
public class ResizableCentralPartImage extends Region {
    private final static String TAG = ResizableCentralPartImage.class.getName();

    private final ImageView imageView = new ImageView();
    private final ImageSourceEnum imageSourceEnum;

    /**
     * defaultPath is not used: without a skin file the region stays empty.
     */
    public static ResizableCentralPartImage createInstance(IAppLogger appLogger, String defaultPath,
                                                           String skinPath,
                                                           double cornerRadius) throws Throwable {
        Image image = null;
        try {
            image = ResizableBackImage.loadSkinImage(skinPath);
        } catch (Throwable ex) {
            if (appLogger != null) {
                appLogger.logError(TAG, "createInstance: " + skinPath, ex);
            }
        }
        return new ResizableCentralPartImage(image, cornerRadius);
    }

    protected ResizableCentralPartImage(Image image, double cornerRadius) {
        imageSourceEnum = image != null ? ImageSourceEnum.SKIN_FOLDER : ImageSourceEnum.DEFAULT_RESOURCE;

        imageView.setImage(image);
        imageView.setPreserveRatio(false);
        imageView.setSmooth(true);
        imageView.setMouseTransparent(true);
        imageView.setManaged(false);
        getChildren().add(imageView);

        Rectangle clip = new Rectangle();
        clip.widthProperty().bind(widthProperty());
        clip.heightProperty().bind(heightProperty());
        clip.setArcWidth(cornerRadius * 2);
        clip.setArcHeight(cornerRadius * 2);
        setClip(clip);
        setMinSize(0, 0);
    }

    public ImageSourceEnum getImageSourceEnum() {
        return imageSourceEnum;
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
        layoutImage();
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
}
