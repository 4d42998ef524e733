/*
 * UI tests that run in a fixed order against the one shared program on its player screen and drive
 * the information pop-up through FxTestSupport. They check the computed status rows, raise an
 * update alert and clear it with its cross, and run the update through confirmation to a
 * downloaded file checked by size and SHA-256. They also check the refusals: same version,
 * declined, and wrong size or checksum. The tests share the alert list, the pop-up layer, the
 * version.name property and the update folder in the cache, so each test that opens the pop-up
 * closes it, and every test that changes version.name restores it.
 */
package com.fm.desktop.simple.design1;

import static com.fm.desktop.simple.design1.FxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fm.core.Alert;
import com.fm.core.ConfigSetting;
import com.fm.core.UpdateAppFileInfo;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.helpers.UpdateVersionHelper;
import com.fm.desktop.simple.design1.component.controllers.component.InformationPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.config.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The information pop-up on the player screen, its alerts and the player update.
 */
@Order(3)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InfoAndAlertsTest {

    /**
     * The confirmation dialog's buttons are looked up under the root pane, not inside the pop-up.
     */
    private static final String CONFIRM = "confirm-button-update-version-dialog";
    private static final String CANCEL = "cancel-button-update-version-dialog";

    @Test
    @Order(1)
    void infoPopupShowsComputedSystemInformation() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        InformationPane2024Sd1 pane = openInfoPopup(root);

        // Waits only for the cache-size value; the other rows are read once it has text.
        waitUntil("statuses", () -> !value(pane, StringKeyFm.cache_size_status_title).isEmpty(), 15000);
        assertEquals("v 1.0.0", fxGet(() -> value(pane, StringKeyFm.build_number)));
        assertEquals("place-0001", fxGet(() -> value(pane, StringKeyFm.identical_number_status_title)));
        // The IP row holds either dotted digits or the no-network text.
        assertTrue(fxGet(() -> value(pane, StringKeyFm.ip_status_title)).matches("[\\d.]+|нет сети"));
        assertEquals("есть связь с сервером", fxGet(() -> value(pane, StringKeyFm.network_status_title)));
        // Two-digit day and month, a four-digit year, then hours and minutes.
        assertTrue(fxGet(() -> value(pane, StringKeyFm.check_update_status_title))
                .matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        assertTrue(fxGet(() -> value(pane, StringKeyFm.stat_update_status_title)).matches("треков сыграно: \\d+"));
        // Hours, then two-digit minutes, for example "0 ч 03 мин".
        assertTrue(fxGet(() -> value(pane, StringKeyFm.up_time_status_title)).matches("\\d+ ч \\d\\d мин"));
        // A number and a unit from bytes up to gigabytes, for example "12.5 МБ".
        assertTrue(fxGet(() -> value(pane, StringKeyFm.cache_size_status_title)).matches("[\\d.]+ (Б|КБ|МБ|ГБ)"));
        closePopup(root);
    }

    @Test
    @Order(2)
    void raisedAlertShowsInPopupAndItsCrossClearsIt() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        // Raised before the pop-up opens; openInfoPopup then finds the info button under its
        // with-alerts style class.
        raiseUpdateAlert(root);
        InformationPane2024Sd1 pane = openInfoPopup(root);

        waitUntil("alert row", () -> pane.lookup(".root-pane-one-alert-pane2024-sd1") != null, 5000);
        Parent alertRow = find(pane, "root-pane-one-alert-pane2024-sd1");
        assertNotNull(find(alertRow, "alert-icon-info-alert-pane2024-sd1"));
        // The row's inline style must hold this rgba colour prefix, alongside the info icon
        // checked above.
        assertTrue(fxGet(alertRow::getStyle).contains("rgba(232,245,233"));
        Label text = find(alertRow, "alert-text-alert-pane2024-sd1");
        // raiseUpdateAlert put the config's newest version name into the alert text.
        assertTrue(fxGet(text::getText).contains(RuntimeCache.getInstance().getConfigSetting().newestVersionName));

        click(find(alertRow, "close-alert-pane2024-sd1"));
        // The row must leave the pop-up, and the button must be back on its plain style class and
        // off the alerts one, all at once.
        waitUntil("alert cleared", () -> pane.lookup(".root-pane-one-alert-pane2024-sd1") == null
                && root.lookup(".circle-button-info-2-button") != null
                && root.lookup(".circle-button-info-2-button-with-alerts") == null, 5000);
        // The alert list itself must be empty as well, not only the view.
        assertTrue(Provider.getAppWrapper().getAlerts().getAlerts().isEmpty());
        closePopup(root);
    }

    @Test
    @Order(3)
    void updateToNewerVersionIsConfirmedDownloadedAndChecked() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        UpdateAppFileInfo info = RuntimeCache.getInstance().getConfigSetting().getUpdateAppFileInfo();
        Path file = updateFile(info.fileName);
        // Deleting first means a file found afterwards can only come from this run's download.
        Files.deleteIfExists(file);
        raiseUpdateAlert(root);
        InformationPane2024Sd1 pane = openInfoPopup(root);

        // The pop-up's update button starts the flow, and the confirmation dialog opens under the
        // root.
        click(find(pane, "vbox-cont-update-player-button2024-sd1"));
        waitUntil("confirmation", () -> root.lookup("." + CONFIRM) != null, 5000);
        click(find(root, CONFIRM));
        // Waits both for the file and for the dialog to close, then checks the length and hash
        // against the served info.
        waitUntil("download", () -> Files.isRegularFile(file) && root.lookup("." + CONFIRM) == null, 15000);
        assertEquals(info.size, Files.size(file));
        assertEquals(info.sha256, sha256(file));
        closePopup(root);
    }

    @Test
    @Order(4)
    void updateToSameVersionDoesNothing() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        ConfigSetting config = RuntimeCache.getInstance().getConfigSetting();
        Path file = updateFile(config.getUpdateAppFileInfo().fileName);
        Files.deleteIfExists(file);
        raiseUpdateAlert(root);
        InformationPane2024Sd1 pane = openInfoPopup(root);
        // version.name is JVM-wide, so the old value is kept and put back in the finally block.
        String oldVersion = System.getProperty("version.name");
        // With the current version equal to the newest one, no update is available, so the click
        // must not ask for confirmation.
        System.setProperty("version.name", config.newestVersionName);
        try {
            click(find(pane, "vbox-cont-update-player-button2024-sd1"));
            // There is no event to wait for when nothing should happen, so a fixed 1.5 s gives any
            // dialog time to appear before the checks.
            Thread.sleep(1500);
            assertNull(find(root, CONFIRM));
            assertFalse(Files.exists(file));
        } finally {
            restoreVersion(oldVersion);
            closePopup(root);
        }
    }

    @Test
    @Order(5)
    void versionComparisonIsNumericPerPartAndNeedsAnUpdateFile() {
        String oldVersion = System.getProperty("version.name");
        System.setProperty("version.name", "1.9");
        try {
            // Parts compare as numbers: 10 > 9 makes "1.10" newer than "1.9", where a text
            // comparison would put it lower.
            assertTrue(isNewer("1.10", true));
            // An extra non-zero part is newer: "1.9.1" after "1.9".
            assertTrue(isNewer("1.9.1", true));
            // A trailing zero part counts as equal, so "1.9.0" is not newer than "1.9".
            assertFalse(isNewer("1.9.0", true));
            // The first differing part decides: 8 < 9, whatever the 12.
            assertFalse(isNewer("1.8.12", true));
            // A higher version alone is not enough; without update file info the answer is false.
            assertFalse(isNewer("2.0", false));
            // A part that is not a number makes the answer false.
            assertFalse(isNewer("1.x", true));
        } finally {
            restoreVersion(oldVersion);
        }
    }

    @Test
    @Order(6)
    void declinedOrMismatchedUpdateLeavesNoFile() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        UpdateAppFileInfo served = RuntimeCache.getInstance().getConfigSetting().getUpdateAppFileInfo();

        // declined: nothing is downloaded
        UpdateAppFileInfo declined = copy(served, "declined-" + served.fileName, served.size, served.sha256);
        CompletableFuture<Void> run = runUpdate(root, declined);
        // runUpdate returns only once the dialog is up, so Cancel is there to click; the run
        // should then finish without an exception.
        click(find(root, CANCEL));
        run.get(20, TimeUnit.SECONDS);
        assertFalse(Files.exists(updateFile(declined.fileName)));

        // a wrong size or checksum refuses the downloaded file
        UpdateAppFileInfo[] bad = {
                copy(served, "size-" + served.fileName, served.size + 1, served.sha256),
                copy(served, "sha-" + served.fileName, served.size, "0".repeat(64))};
        // Each copy keeps the served URL and changes only the size or the checksum, so the refusal
        // must come from comparing the download against them.
        for (UpdateAppFileInfo info : bad) {
            run = runUpdate(root, info);
            click(find(root, CONFIRM));
            // The lambda needs an effectively final variable, and run is reassigned on each pass.
            CompletableFuture<Void> finalRun = run;
            // The helper's throw becomes a CompletionException inside runAsync, which get reports
            // as ExecutionException.
            assertThrows(ExecutionException.class, () -> finalRun.get(20, TimeUnit.SECONDS));
            assertFalse(Files.exists(updateFile(info.fileName)));
        }
    }

    // ==========================================
    // ========== helpers

    private static InformationPane2024Sd1 openInfoPopup(MainStageRootPaneSd1 root) throws Throwable {
        Parent bottomPane = find(root, "root-pane-under-tongue-pane2024-sd1");
        // The button carries one of two style classes, depending on whether alerts are raised. The
        // lookup runs on the FX thread.
        Node button = fxGet(() -> bottomPane.lookup(".circle-button-info-2-button") != null
                ? bottomPane.lookup(".circle-button-info-2-button")
                : bottomPane.lookup(".circle-button-info-2-button-with-alerts"));
        click(button);
        waitUntil("info pop-up", () -> root.lookup(".root-pane-information2024-sd1") != null, 5000);
        return find(root, "root-pane-information2024-sd1");
    }

    // A click on the pop-up layer outside the pop-up closes it.
    private static void closePopup(MainStageRootPaneSd1 root) throws Throwable {
        // The layer is a direct child of the root. If there is none, nothing is clicked, and the
        // wait only confirms that no pop-up is shown.
        ParentForPopupPanes layer = fxGet(() -> (ParentForPopupPanes) root.getChildren().stream()
                .filter(node -> node instanceof ParentForPopupPanes).findFirst().orElse(null));
        if (layer != null) {
            click(layer);
        }
        waitUntil("pop-up closed", () -> root.lookup(".root-pane-information2024-sd1") == null, 5000);
    }

    // The update alert as the presenter raises it for the config's newer version.
    private static void raiseUpdateAlert(MainStageRootPaneSd1 root) throws Throwable {
        String newest = RuntimeCache.getInstance().getConfigSetting().newestVersionName;
        Provider.getAppWrapper().getAlerts().raiseAlert(new Alert(ApplicationAlertsEnum.UPDATE_VERSION_ALERT,
                ApplicationAlertsType.TYPE_INFO, "Доступна новая версия плеера " + newest + "."));
        // updateAlerts follows raiseAlert, and the wait confirms that the info button took its
        // with-alerts style class before the test goes on.
        Provider.getAppWrapper().getMainPresenter().updateAlerts();
        waitUntil("alerts style", () -> root.lookup(".circle-button-info-2-button-with-alerts") != null, 5000);
    }

    // The value label under the row's description.
    private static String value(Parent pane, StringKeyFm desc) {
        for (Node node : pane.lookupAll(".label-desc-statuses-pane2024-sd1")) {
            // Rows are matched by their description text in the current language. This runs inside
            // fxGet or waitUntil, so it is on the FX thread.
            if (Localization.getString(desc).equals(((Label) node).getText())) {
                // The value is the second child of the description label's parent.
                return ((Label) node.getParent().getChildrenUnmodifiable().get(1)).getText();
            }
        }
        throw new AssertionError("No row " + desc);
    }

    private static CompletableFuture<Void> runUpdate(MainStageRootPaneSd1 root, UpdateAppFileInfo info)
            throws Throwable {
        CompletableFuture<Void> run = CompletableFuture.runAsync(() -> {
            try {
                // Runs the real confirmation-and-download helper on the common fork-join pool, off
                // the FX thread. Any throw is wrapped so the future completes exceptionally.
                UpdateVersionHelper.confirmAndInstallAtBackThread(info, root, program().getIMainStage());
            } catch (Throwable ex) {
                throw new CompletionException(ex);
            }
        });
        waitUntil("confirmation", () -> root.lookup("." + CONFIRM) != null, 5000);
        return run;
    }

    private static UpdateAppFileInfo copy(UpdateAppFileInfo served, String fileName, long size, String sha256) {
        UpdateAppFileInfo info = new UpdateAppFileInfo();
        info.fileName = fileName;
        info.url = served.url;
        info.size = size;
        info.sha256 = sha256;
        return info;
    }

    private static boolean isNewer(String newest, boolean withFile) {
        ConfigSetting setting = new ConfigSetting();
        setting.newestVersionName = newest;
        // false leaves updateAppFileInfo null, the case with no update file.
        setting.updateAppFileInfo = withFile ? new UpdateAppFileInfo() : null;
        return ConfigSetting.isNewAppVersionAvailableToInstall(Provider.getAppLogger(), setting);
    }

    private static Path updateFile(String fileName) {
        // Resolves to <cache folder>/update/<fileName>; the download tests check for the file
        // here.
        return Paths.get(Config.getFileCacheFolder(), "update", fileName);
    }

    private static String sha256(Path file) throws Exception {
        // HexFormat.of() gives lowercase hex, so the served sha256 only matches if it is lowercase
        // too.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
    }

    private static void restoreVersion(String oldVersion) {
        // A property that was missing before is cleared, because System.setProperty rejects a null
        // value.
        if (oldVersion == null) {
            System.clearProperty("version.name");
        } else {
            System.setProperty("version.name", oldVersion);
        }
    }
}
