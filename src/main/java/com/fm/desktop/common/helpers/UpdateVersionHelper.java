/*
 * Runs an update on a background thread in a fixed order. First, confirm shows a two-button
 * question over the main window and blocks on a future until a button completes it. Then the file
 * is downloaded into the cache's update folder, and checkFile compares its size and SHA-256 with
 * the UpdateAppFileInfo. Finally, handToSystem starts the file on Windows. A declined question
 * returns before anything is downloaded; a failed check deletes the file and rethrows, so
 * handToSystem only gets a file that matched.
 */
package com.fm.desktop.common.helpers;

import com.fm.core.UpdateAppFileInfo;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.PaneToShowPopupOfMainWnd;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.lib.app.Provider;
import com.fm.lib.config.Config;
import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.utils.CacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;

import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Installs a newer version of the program: asks the user in the main window, downloads the update
 * file into the cache, checks its size and sha256 and hands it to the system to install.
 */
public class UpdateVersionHelper {
    private final static String TAG = UpdateVersionHelper.class.getName();

    /**
     * Subfolder of Config.getFileCacheFolder() that receives downloaded update files.
     */
    private final static String UPDATE_FOLDER = "update";

    private UpdateVersionHelper() {
    }

    /**
     * Off the FX thread; waits for the user's answer. A refused file is deleted and throws.
     */
    public static void confirmAndInstallAtBackThread(UpdateAppFileInfo updateAppFileInfo,
                                                     IMainStageRootPane mainStageRootPane,
                                                     IMainStage mainStage) throws Throwable {
        // Required because confirm blocks on the answer future; on the JavaFX thread, the clicks
        // that complete it could never be delivered.
        ThreadType.checkNoVisualThread();
        if (updateAppFileInfo == null || updateAppFileInfo.url == null) {
            throw new IllegalArgumentException("No update file");
        }
        if (!confirm(updateAppFileInfo, mainStageRootPane)) {
            AppLogger.getInstance().info(TAG, "The update was declined");
            return;
        }
        // The target is the cache folder, then update, then the file name after
        // CacheUtils.toSafeFileName, rather than the name as given.
        Path target = Paths.get(Config.getFileCacheFolder(), UPDATE_FOLDER,
                CacheUtils.toSafeFileName(updateAppFileInfo.fileName));
        Provider.getAppWrapper().getApiClient().downloadToFile(updateAppFileInfo.url, target);
        try {
            checkFile(updateAppFileInfo, target);
        } catch (Throwable ex) {
            // The file is deleted before the same exception is rethrown, so a file that failed the
            // check is not left in the cache.
            Files.deleteIfExists(target);
            throw ex;
        }
        handToSystem(target);
    }

    // Shows the question over the main window and waits for "install" (true) or "cancel".
    private static boolean confirm(UpdateAppFileInfo info, IMainStageRootPane rootPane) throws Throwable {
        StyleController.getInstance().addNewStyleClass("/app/styles/updateVersionDialog.css");
        // The dialog goes into a ParentForPopupPanes layer on a host wrapping the root pane; that
        // layer is what showDialogPanel adds and removeAnyChild takes away.
        PaneToShowPopupOfMainWnd host = new PaneToShowPopupOfMainWnd(rootPane);
        ParentForPopupPanes layer = ParentForPopupPanes.createInstanceByIPaneToShowPopup(host, true);
        // The two buttons complete it with true or false; the first click wins, because complete
        // ignores any later value.
        CompletableFuture<Boolean> answer = new CompletableFuture<>();

        Label text = new Label("Установить новую версию плеера? Файл " + info.fileName
                + " будет скачан и передан системе для установки.");
        text.getStyleClass().setAll("label-update-version-dialog");
        Label install = createButton("Установить", "confirm-button-update-version-dialog", answer, true);
        Label cancel = createButton("Отмена", "cancel-button-update-version-dialog", answer, false);
        HBox buttons = new HBox(install, cancel);
        buttons.getStyleClass().setAll("hbox-buttons-update-version-dialog");
        VBox dialog = new VBox(text, buttons);
        dialog.getStyleClass().setAll("root-pane-update-version-dialog");

        layer.addAnyChild(dialog, true);
        // The modal layer covers the whole window; the dialog sits in its middle.
        layer.setPrefSize(host.getLayoutBounds().getWidth(), host.getLayoutBounds().getHeight());
        host.showDialogPanel(layer);
        try {
            // Blocks this background thread until a button is clicked; the finally removes the
            // layer even when get throws, for example on interruption.
            return answer.get();
        } finally {
            host.removeAnyChild(layer);
        }
    }

    private static Label createButton(String text, String styleClass, CompletableFuture<Boolean> answer,
                                      boolean value) {
        Label button = new Label(text);
        button.getStyleClass().setAll(styleClass);
        // The click is consumed so it does not reach the parent nodes, then it completes the
        // shared future with this button's value.
        button.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            event.consume();
            answer.complete(value);
        });
        return button;
    }

    // Throws when the file's size or sha256 differs from the config's.
    private static void checkFile(UpdateAppFileInfo info, Path file) throws Exception {
        // Size is checked first, so a short download fails without hashing, e.g. 1000 bytes on
        // disk against an expected 1024.
        long size = Files.size(file);
        if (size != info.size) {
            throw new IOException("Update file size " + size + " differs from " + info.size);
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = Files.newInputStream(file)) {
            // The file is hashed in 64 KiB chunks, so a large installer is never held in memory
            // whole.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        // HexFormat gives lowercase hex, but the comparison ignores case and trims the expected
        // value; a null expected value becomes an empty string, which never matches the
        // 64-character digest.
        String sha256 = HexFormat.of().formatHex(digest.digest());
        if (!sha256.equalsIgnoreCase(info.sha256 == null ? "" : info.sha256.trim())) {
            throw new IOException("Update file sha256 " + sha256 + " differs from " + info.sha256);
        }
    }

    // On Windows the installer is started; elsewhere no installer can run, so the file is left.
    private static void handToSystem(Path file) throws IOException {
        if (OSValidator.getInstance().isWindows()) {
            // The empty argument fills the window-title slot of start, so a path in quotes is not
            // taken as the title.
            new ProcessBuilder("cmd", "/c", "start", "", file.toString()).start();
            AppLogger.getInstance().info(TAG, "Update handed to the system installer: " + file);
        } else {
            AppLogger.getInstance().info(TAG, "Update checked and handed to the system: " + file
                    + " (no installer for this system)");
        }
    }
}
