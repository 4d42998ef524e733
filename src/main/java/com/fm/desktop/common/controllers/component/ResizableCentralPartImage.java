package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.enums.ImageSourceEnum;
import com.fm.libcore4all.core.interfaces.IAppLogger;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * A region showing the skin image {@code <user.dir>/skins/<skinPath>} with rounded corners,
 * scaled to cover the region. Without the skin file it shows nothing, and getImageSourceEnum says
 * DEFAULT_RESOURCE.
 */
public class ResizableCentralPartImage extends ResizableBackImage {
    private final static String TAG = ResizableCentralPartImage.class.getName();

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
        super(new ImageView(image));
        imageSourceEnum = image != null ? ImageSourceEnum.SKIN_FOLDER : ImageSourceEnum.DEFAULT_RESOURCE;
        setCornerRadius(cornerRadius);
    }

    public ImageSourceEnum getImageSourceEnum() {
        return imageSourceEnum;
    }
}
