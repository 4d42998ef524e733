/*
 * Shows a playlist picture as a 52 by 52 rectangle with rounded corners, filled by an
 * ImagePattern. A default picture from the classpath is loaded once at construction and becomes
 * the first fill. Each update method picks an image from one source (a cached file found by
 * playlist id, a resource path, or raw bytes) and falls back to that default when the source is
 * empty or null. It builds the pattern on the calling thread and passes only the setFill call to
 * publishInMainThreadAsSafeWithWaiting. The constructor, through init, and every update method
 * start with ThreadType.checkNoVisualThread.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.config.Config;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.StringUtils;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.utils.CacheUtils;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Rectangle;

public class RoundedPlaylistPicture52Sd1 extends Rectangle {
    private static final String TAG = RoundedPlaylistPicture52Sd1.class.getName();

    private static final String PLAYLIST_PICTURE_DEFAULT_PATH = "/app/assets/images/default_playlist_image.png";

    private static final double PICTURE_PANE_HEIGHT = 52;
    private static final double PICTURE_PANE_WIDTH = 52;

    /**
     * The arc value is the diameter of the corner curve, so 26 on a 52 side gives a corner radius
     * of 13, a quarter of the side.
     */
    private static final double PICTURE_ARC_WIDTH = 26;
    private static final double PICTURE_ARC_HEIGHT = 26;

    /**
     * Built once and reused as the fallback fill by all three update methods.
     */
    private ImagePattern playlistPictureDefault;


    public static RoundedPlaylistPicture52Sd1 createInstance() throws Throwable {
        RoundedPlaylistPicture52Sd1 roundedPlaylistPicture = new RoundedPlaylistPicture52Sd1();
        return roundedPlaylistPicture;
    }

    private RoundedPlaylistPicture52Sd1() throws Throwable {
        super(0, 0, PICTURE_PANE_WIDTH, PICTURE_PANE_HEIGHT);
        init();
    }


    private void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);

        setArcWidth(PICTURE_ARC_WIDTH);
        setArcHeight(PICTURE_ARC_HEIGHT);

        // preserveRatio and smooth are false, so the image is scaled to exactly 52 by 52 whatever
        // its aspect ratio, using the faster, lower-quality filter.
        playlistPictureDefault = new ImagePattern(new Image(PLAYLIST_PICTURE_DEFAULT_PATH,
                PICTURE_PANE_WIDTH, PICTURE_PANE_HEIGHT,
                false, false));
        setFill(playlistPictureDefault);
    }

    public void updatePlaylistImageByPlaylistId(String playlistId) throws Throwable {
        ThreadType.checkNoVisualThread();

        String path = CacheUtils.getInstance()
                .getCachedImagesAbsoluteFilePathForCSS(Config.getFileCacheFolder(), playlistId);

        // The holder starts at the default pattern and is captured by the lambda below, so the
        // fill stays the default unless a cached path is found.
        Model<ImagePattern> imagePatternModel = new Model<>(playlistPictureDefault);

        // With an empty or missing path the default pattern is kept.
        if (!StringUtils.isEmpty(path)) {
            imagePatternModel.setObject(new ImagePattern(new Image(path,
                    PICTURE_PANE_WIDTH, PICTURE_PANE_HEIGHT,
                    false, false)));
        }

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->
                                setFill(imagePatternModel.getObject()));
    }


    public void updatePlaylistImageByPathInResource(String pathToImageInResource) throws Throwable {
        ThreadType.checkNoVisualThread();

        Model<ImagePattern> imagePatternModel = new Model<>(playlistPictureDefault);

        if (!StringUtils.isEmpty(pathToImageInResource)) {
            imagePatternModel.setObject(new ImagePattern(new Image(pathToImageInResource,
                    PICTURE_PANE_WIDTH, PICTURE_PANE_HEIGHT,
                    false, false)));
        }

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->
                setFill(imagePatternModel.getObject()));
    }


    public void updatePlaylistImageByBytes(byte[] imageAsBytes) throws Throwable {
        ThreadType.checkNoVisualThread();

        Model<ImagePattern> imagePatternModel = new Model<>(playlistPictureDefault);

        // Only null falls back to the default; any non-null array, even an empty one, is turned
        // into a new pattern.
        if (imageAsBytes != null) {

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imageAsBytes);

            imagePatternModel.setObject(new ImagePattern(new Image(byteArrayInputStream,
                    PICTURE_PANE_WIDTH, PICTURE_PANE_HEIGHT,
                    false, false)));
        }

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->
                setFill(imagePatternModel.getObject()));
    }


    public static double getPicturePaneHeight() {
        return PICTURE_PANE_HEIGHT;
    }

    public static double getPicturePaneWidth() {
        return PICTURE_PANE_WIDTH;
    }


    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }

    protected static ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }
}
