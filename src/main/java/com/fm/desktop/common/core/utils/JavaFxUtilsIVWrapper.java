package com.fm.desktop.common.core.utils;

import com.fm.desktop.common.core.StyleController;
import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.core.interfaces.IRunnableWithThrowable;

import java.awt.Desktop;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.CacheHint;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * JavaFX helpers shared by all panes: styles, sizes, anchors and running code on the JavaFX
 * Application Thread ("visual thread").
 */
public class JavaFxUtilsIVWrapper {
    private final static String TAG = JavaFxUtilsIVWrapper.class.getName();

    private final static JavaFxUtilsIVWrapper INSTANCE = new JavaFxUtilsIVWrapper();

    public static JavaFxUtilsIVWrapper getInstance() {
        return INSTANCE;
    }

    private JavaFxUtilsIVWrapper() {
    }

    // region STYLES AND SIZES

    /**
     * Replaces every style class of the node with the given one and returns the node.
     */
    public <T extends Node> T overrideStyle(T node, String styleClass) {
        node.getStyleClass().setAll(styleClass);
        return node;
    }

    /**
     * Sets the AnchorPane anchors of a child; null leaves that side unset.
     */
    public void setAnchors(AnchorPane parent, Node child, Number top, Number right, Number bottom,
                           Number left) {
        AnchorPane.setTopAnchor(child, toDouble(top));
        AnchorPane.setRightAnchor(child, toDouble(right));
        AnchorPane.setBottomAnchor(child, toDouble(bottom));
        AnchorPane.setLeftAnchor(child, toDouble(left));
    }

    public void applySizeForMinPrefMax(Region region, double width, double height) {
        region.setMinSize(width, height);
        region.setPrefSize(width, height);
        region.setMaxSize(width, height);
    }

    public void applySizeForMinPrefMax(Region region, PointFM size) {
        applySizeForMinPrefMax(region, size.getX(), size.getY());
    }

    /**
     * Caches the node as a bitmap, favouring speed.
     */
    public void applyFastSpeed(Node node) {
        node.setCache(true);
        node.setCacheHint(CacheHint.SPEED);
    }

    public Pane createEmptyPane(PointFM size, String styleClass) {
        return createEmptyPane(size.getX(), size.getY(), styleClass);
    }

    public Pane createEmptyPane(double width, double height, String styleClass) {
        Pane pane = overrideStyle(new Pane(), styleClass);
        applySizeForMinPrefMax(pane, width, height);
        return pane;
    }

    // endregion

    // region VISUAL THREAD

    /**
     * On the visual thread runs at once; elsewhere hands it to the visual thread and waits until it
     * has run. A throw is logged, not passed on.
     */
    public void publishInMainThreadAsSafeWithWaiting(Runnable runnable) {
        publishInMainThreadAsSafeWithWaiting((IRunnableWithThrowable) runnable::run);
    }

    /**
     * On the visual thread runs at once; elsewhere hands it to the visual thread and waits until it
     * has run. A throw is logged, not passed on.
     */
    public void publishInMainThreadAsSafeWithWaiting(IRunnableWithThrowable runnable) {
        if (Platform.isFxApplicationThread()) {
            runAsSafe(runnable);
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        try {
            Platform.runLater(() -> {
                try {
                    runAsSafe(runnable);
                } finally {
                    latch.countDown();
                }
            });
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "publishInMainThreadAsSafeWithWaiting: runLater failed", ex);
            return;
        }

        try {
            latch.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            getAppLogger().logError(TAG, "publishInMainThreadAsSafeWithWaiting: interrupted", ex);
        }
    }

    /**
     * Hands it to the visual thread without waiting. A throw is logged, not passed on.
     */
    public void publishInMainThreadAsSafe(IRunnableWithThrowable runnable) {
        try {
            Platform.runLater(() -> runAsSafe(runnable));
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "publishInMainThreadAsSafe: runLater failed", ex);
        }
    }

    private void runAsSafe(IRunnableWithThrowable runnable) {
        try {
            runnable.runWithThrowable();
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    // endregion

    // region WINDOWS AND NODES

    /**
     * The window the node is shown in, or null when it is not in a showing window.
     */
    public Window getWindowByComponent(Node node) {
        if (node == null) {
            return null;
        }
        Scene scene = node.getScene();
        if (scene == null) {
            return null;
        }
        Window window = scene.getWindow();
        if (window == null || !window.isShowing()) {
            return null;
        }
        return window;
    }

    /**
     * True when visual panes around the node may be rebuilt now: the node is not in a scene yet, or
     * its window is showing. The model is not used.
     */
    public boolean isEnableToReCreateVisualPanes(Model model, Node node) {
        if (node == null) {
            return false;
        }
        Scene scene = node.getScene();
        if (scene == null) {
            return true;
        }
        Window window = scene.getWindow();
        return window != null && window.isShowing();
    }

    /**
     * The node's size without laying it out: its current width and height, or, while these are
     * still 0 (not laid out yet), its preferred size. A node in no scene has no stylesheet on it
     * yet, so it is styled first (applyCssOutOfScene), else its paddings and fonts would be missed.
     */
    public PointFM getRealSizesWORealRepaint(Node node) {
        if (node instanceof Parent && node.getScene() == null && node.getParent() == null) {
            applyCssOutOfScene((Parent) node);
        }
        double width = 0;
        double height = 0;
        if (node instanceof Region) {
            Region region = (Region) node;
            width = region.getWidth();
            height = region.getHeight();
            if (width <= 0) {
                width = region.getPrefWidth() > 0 ? region.getPrefWidth() : region.prefWidth(-1);
            }
            if (height <= 0) {
                height = region.getPrefHeight() > 0 ? region.getPrefHeight() : region.prefHeight(width);
            }
        } else if (node != null) {
            width = node.getLayoutBounds().getWidth();
            height = node.getLayoutBounds().getHeight();
            if (width <= 0) {
                width = node.prefWidth(-1);
            }
            if (height <= 0) {
                height = node.prefHeight(width);
            }
        }
        return new PointFM(width, height);
    }

    /**
     * Applies the program's stylesheets to a node in no scene: in a scratch scene, which the node
     * then leaves again.
     */
    private void applyCssOutOfScene(Parent node) {
        publishInMainThreadAsSafeWithWaiting(() -> {
            Group group = new Group(node);
            Scene scene = StyleController.getInstance().createNewScene(group);
            try {
                node.applyCss();
            } finally {
                group.getChildren().clear();
                StyleController.getInstance().deleteSceneFromList(scene);
            }
        });
    }

    /**
     * Index of the child among the parent's children, -1 when absent.
     */
    public int getChildIndexInParent(Parent parent, Node child) {
        if (parent == null) {
            return -1;
        }
        return parent.getChildrenUnmodifiable().indexOf(child);
    }

    /**
     * The screen holding the stage's centre, else the primary screen.
     */
    public Screen getWindowScreen(Stage stage) {
        if (stage != null) {
            double centerX = stage.getX() + stage.getWidth() / 2;
            double centerY = stage.getY() + stage.getHeight() / 2;
            for (Screen screen : Screen.getScreens()) {
                Rectangle2D bounds = screen.getBounds();
                if (bounds.contains(centerX, centerY)) {
                    return screen;
                }
            }
        }
        return Screen.getPrimary();
    }

    /**
     * Waits (off the visual thread) until the stage is showing, at most maxMs. On the visual thread
     * it returns at once, since waiting there would block the showing itself.
     */
    public void waitUntilStageWillShowing(Stage stage, long maxMs) {
        if (stage == null || Platform.isFxApplicationThread()) {
            return;
        }
        final long stepMs = 20;
        final long endMs = System.currentTimeMillis() + maxMs;
        while (!stage.isShowing() && System.currentTimeMillis() < endMs) {
            try {
                Thread.sleep(stepMs);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // endregion

    // region HYPERLINKS

    /**
     * Hands the URL to the system browser: java.awt.Desktop when it can browse, else xdg-open. A
     * failure is logged, never thrown. The work runs on its own thread, so the caller (often the
     * visual thread) is not held up.
     */
    public void openHyperlink(String url) {
        try {
            getAppLogger().info(TAG, "openHyperlink: " + url);
            if (url == null || url.trim().isEmpty()) {
                getAppLogger().logError(TAG, "openHyperlink: empty url", null);
                return;
            }
            final String trimmedUrl = url.trim();
            Thread thread = new Thread(() -> openHyperlinkInThisThread(trimmedUrl), "open-hyperlink");
            thread.setDaemon(true);
            thread.start();
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "openHyperlink: " + url, ex);
        }
    }

    private void openHyperlinkInThisThread(String url) {
        Throwable desktopError = null;
        try {
            if (Desktop.isDesktopSupported()
                    && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Throwable ex) {
            desktopError = ex;
        }

        try {
            new ProcessBuilder("xdg-open", url)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
        } catch (Throwable ex) {
            if (desktopError != null) {
                ex.addSuppressed(desktopError);
            }
            getAppLogger().logError(TAG, "openHyperlink: no browser could open " + url, ex);
        }
    }

    // endregion

    // Helpers
    private static Double toDouble(Number number) {
        return number == null ? null : number.doubleValue();
    }

    protected IAppLogger getAppLogger() {
        return AppLogger.getInstance();
    }
}
