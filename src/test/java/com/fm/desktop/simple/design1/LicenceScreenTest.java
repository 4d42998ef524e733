/*
 * Drives the licence screen of the running program through its JavaFX nodes, which it finds by
 * style class, and checks what the screen shows and how it answers keys, clicks and refusals. A
 * static setup caches the pane and its controls once for all tests. An after-each step clicks the
 * back arrow when it shows and empties the key field, so each test starts in key mode. Nodes are
 * read and changed through fx and fxGet. The expected refusal texts come from sending the same API
 * request directly, so no server message is written into the tests. Helpers collect label texts,
 * find the pop-up layer, check arrow alignment and capture standard error to see which link the
 * program would open.
 */
package com.fm.desktop.simple.design1;

import static com.fm.desktop.simple.design1.FxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.fm.core.BuildConfigHelper;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.simple.design1.component.controllers.component.ColorSliderPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.InformationPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.LicenseKeyPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.desktop.simple.design1.component.controllers.component.EnterKeyPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.TrackTimeDescrPane2024Sd1;
import com.fm.desktop.simple.design1.providers.MainWrapperSd1;
import com.fm.lib.Locale.Localization;
import com.fm.lib.api.FmApiClient;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.interfaces.IRunnableWithThrowable;
import com.fm.libcore4all.utils.OSValidator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * The licence screen of the started program.
 */
@Order(1)
class LicenceScreenTest {

    /**
     * Style class of the key field in its normal state; a refusal adds KEY_FIELD_ERROR, and typing
     * leaves the field with exactly this one class again.
     */
    private static final String KEY_FIELD = "key-text-field-license-key-pane2024-sd1";
    private static final String KEY_FIELD_ERROR = "key-error-text-field-license-key-pane2024-sd1";
    /**
     * Style class the white box around the field takes on while an error is shown, checked both on
     * refusal and after typing.
     */
    private static final String BOX_ERROR = "vbox-cont-white-error-license-key-pane2024-sd1";

    /**
     * Filled once by findTheLicencePane and shared by every test; aOneTimeKeyBySms checks with
     * assertSame that key mode brings back these same nodes, which is what keeps the cache valid
     * across tests.
     */
    private static MainStageRootPaneSd1 root;
    private static LicenseKeyPane2024Sd1 pane;
    private static TextField key;
    private static Region keyBox;
    private static Node login;
    private static Node getKey;
    private static Node back;
    private static Node alertRow;
    private static Node progressRow;
    private static Label alertLabel;
    private static Label title;

    /**
     * Runs once before any test, so program() must already have the main window up with the
     * licence pane active; every lookup starts from the root pane.
     */
    @BeforeAll
    static void findTheLicencePane() throws Throwable {
        root = (MainStageRootPaneSd1) program().getIMainStageRootPane();
        pane = find(root, "root-pane-default-license-key-pane2024-sd1");
        key = find(root, KEY_FIELD);
        keyBox = find(root, "vbox-cont-white-default-license-key-pane2024-sd1");
        login = find(root, "enter-button-pane-license-key-pane2024-sd1");
        getKey = find(root, "get-key-button-pane-license-key-pane2024-sd1");
        back = find(root, "hbox-back-button-center-pane-to-enter-key2024-sd1");
        alertRow = find(root, "hbox-alert-cont-license-key-pane2024-sd1");
        progressRow = find(root, "hbox-progress-cont-license-key-pane2024-sd1");
        alertLabel = find(root, "alert-text-label-license-key-pane2024-sd1");
        title = find(root, "top-label-license-key-pane2024-sd1");
    }

    /** Each test starts in key mode with an empty key and no error. */
    @AfterEach
    void backToAnEmptyKey() throws Throwable {
        // The back arrow shows only outside key mode (aOneTimeKeyBySms checks that it hides
        // again), so the click is needed only after an SMS-mode test.
        if (fxGet(back::isVisible)) {
            click(back);
        }
        // Done after the back click so that the field emptied is the key-mode field, not the phone
        // or code field that SMS mode puts under the same style class.
        fx(() -> key.setText(""));
    }

    @Test
    void startedProgramShowsTheLicenceScreen() throws Throwable {
        MainWrapperSd1 main = program();
        MainStageRootPaneSd1 root = (MainStageRootPaneSd1) main.getIMainStageRootPane();

        assertTrue(fxGet(() -> ((Stage) main.getIMainStage()).isShowing()));
        assertTrue(fxGet(() -> root.getActiveFirstPane() instanceof EnterKeyPane2024Sd1));
        Label version = find(root, "version-label-for-ekp2024-sd1");
        // Spaces are stripped before comparing, so a label shown as "v 1.0.0" also passes.
        assertEquals("v1.0.0", fxGet(version::getText).replace(" ", ""));
        assertNotNull(find(root, "key-text-field-license-key-pane2024-sd1"));
        assertNotNull(find(root, "enter-button-pane-license-key-pane2024-sd1"));
        assertNotNull(find(root, "get-key-button-pane-license-key-pane2024-sd1"));
    }

    @Test
    void aKeyIsRefusedUnderTheFieldAndTypingClearsTheError() throws Throwable {
        // Recording of the Login button's disabled changes starts before the first try, so both
        // tries below are captured.
        List<Boolean> loginOnFxThread = disableChangesOnFxThread(login);
        fx(() -> key.setText("WRONG-KEY-1"));
        // Enter in the field submits the key, just as the Login button does further down.
        pressKey(key, KeyCode.ENTER);
        // Waiting for the progress row first ties waitRefused to the end of this request rather
        // than to a state left from earlier.
        waitUntil("progress row", progressRow::isVisible, 5000);
        waitRefused();
        // The expected text is fetched by sending the same request to the API here, so the check
        // follows whatever the server answers; serverError fails the test if the request succeeds.
        assertEquals(serverError(() -> api().authorizeByKey("WRONG-KEY-1")), fxGet(alertLabel::getText));
        assertTrue(fxGet(() -> key.getStyleClass().contains(KEY_FIELD_ERROR)));
        assertTrue(fxGet(() -> keyBox.getStyleClass().contains(BOX_ERROR)));

        // an empty key, by the Login button
        fx(() -> key.setText(""));
        // An empty key is still sent, since the expected text comes from authorizeByKey with an
        // empty string.
        click(login);
        waitRefused();
        assertEquals(serverError(() -> api().authorizeByKey("")), fxGet(alertLabel::getText));
        // Login is disabled while each try runs, and enabled again on the FX thread
        waitUntil("login enabled", () -> !login.isDisabled(), 5000);
        // Four entries for two tries, read as one disable and one enable per try; each true marks
        // a change the helper saw on the FX thread.
        assertEquals(List.of(true, true, true, true), loginOnFxThread);

        // A single typed character is enough to hide the alert row and drop both error classes.
        fx(() -> key.setText("k"));
        assertFalse(fxGet(alertRow::isVisible));
        // copyOf takes the class list on the FX thread; the field must be left with its base class
        // only, with no duplicate and no leftover error class.
        assertEquals(List.of(KEY_FIELD), fxGet(() -> List.copyOf(key.getStyleClass())));
        assertFalse(fxGet(() -> keyBox.getStyleClass().contains(BOX_ERROR)));
    }

    @Test
    void aSixCharacterKeyGoesToTheKeyByCodeExchange() throws Throwable {
        // Six characters in key mode are treated as an SMS code: the expected refusal comes from
        // getKeyByCodeCommand, not from authorizeByKey.
        fx(() -> key.setText("123456"));
        pressKey(key, KeyCode.ENTER);
        waitRefused();
        assertEquals(serverError(() -> api().getKeyByCodeCommand("123456")), fxGet(alertLabel::getText));
        assertTrue(fxGet(() -> key.getStyleClass().contains(KEY_FIELD_ERROR)));
    }

    @Test
    void aOneTimeKeyBySms() throws Throwable {
        // The get-key button switches the pane to phone entry, with a new title, a visible back
        // arrow and a different field under the same style class, hence the second lookup.
        click(getKey);
        assertEquals(Localization.getString(StringKeyFm.get_one_time_key), fxGet(title::getText));
        assertTrue(fxGet(back::isVisible));
        TextField phone = find(root, KEY_FIELD);
        assertNotSame(key, phone);

        // A too-short number is sent and refused through getCodeByPhoneCommand.
        fx(() -> phone.setText("123"));
        pressKey(phone, KeyCode.ENTER);
        waitRefused();
        assertEquals(serverError(() -> api().getCodeByPhoneCommand("123")), fxGet(alertLabel::getText));

        // No refusal is awaited this time: the pane moves on to code entry, with a timer starting
        // at 60 and an info label naming the number.
        fx(() -> phone.setText("+79991234567"));
        click(find(root, "enter-button-pane-license-key-pane2024-sd1"));
        Label timer = find(root, "timer-label-license-key-pane2024-sd1");
        assertTrue(fxGet(timer::getText).contains(" 60 "), fxGet(timer::getText));
        Label info = find(root, "info-label-license-key-pane2024-sd1");
        assertTrue(fxGet(info::getText).contains("+79991234567"), fxGet(info::getText));
        // The pattern accepts one or two digits from 0 to 59 before the label's fixed suffix, so
        // it matches only once the timer has moved off 60.
        waitUntil("the countdown ticks", () -> timer.getText().matches(".* ([0-5]?\\d) сек\\."), 3000);

        // The field is looked up again because code entry puts its own field under the key-field
        // class.
        TextField code = find(root, KEY_FIELD);
        fx(() -> code.setText("4321"));
        pressKey(code, KeyCode.ENTER);
        waitRefused();
        assertEquals(serverError(() -> api().getKeyByCodeCommand("4321")), fxGet(alertLabel::getText));

        // Runs the timer's final step at once instead of waiting the full 60 seconds; after it the
        // timer label gives way to the resend label.
        endTheCountdown();
        Label resend = find(root, "get-key-button-label-license-key-pane2024-sd1");
        assertEquals("Отправить СМС повторно", fxGet(resend::getText));

        // Going back must stop the countdown: the text read just after the click is compared with
        // the text 1.5 s later, which is long enough for a once-a-second timer to have ticked.
        click(back);
        String stopped = fxGet(timer::getText);
        Thread.sleep(1500);
        assertEquals(stopped, fxGet(timer::getText), "the back arrow stops the countdown");
        assertEquals(Localization.getString(StringKeyFm.player_authorization), fxGet(title::getText));
        // Key mode gets back the very field and buttons cached at setup, and the info label is no
        // longer in the scene.
        assertSame(key, find(root, KEY_FIELD));
        assertNull(find(root, "info-label-license-key-pane2024-sd1"));
        // The button row again holds exactly Login and get-key, in that order, so no resend or
        // timer node is left in it.
        assertEquals(List.of(login, getKey), fxGet(() -> List.copyOf(login.getParent().getChildrenUnmodifiable())));
        assertFalse(fxGet(back::isVisible));
    }

    @Test
    void countdownEndingInKeyModeLeavesTheKeyButtons() throws Throwable {
        // The pane's own end-of-countdown step is invoked while key mode is shown; it must leave
        // the key-mode buttons untouched.
        endTheCountdown();
        assertEquals(List.of(login, getKey), fxGet(() -> List.copyOf(login.getParent().getChildrenUnmodifiable())));
    }

    @Test
    void phoneFieldTakesOnlyAnOptionalPlusAndDigits() throws Throwable {
        // In phone entry the field refuses any whole change whose new text breaks the rule,
        // keeping the previous text.
        click(getKey);
        TextField phone = find(root, KEY_FIELD);
        fx(() -> phone.setText("+7"));
        // Each rejected text breaks the rule in a different way (a letter, a plus not at the
        // start, two pluses, a space), and after each one the field still holds "+7".
        for (String rejected : new String[] {"+7a", "7+", "++7", "+7 9"}) {
            fx(() -> phone.setText(rejected));
            assertEquals("+7", fxGet(phone::getText), rejected);
        }
        // A number without the plus is accepted unchanged.
        fx(() -> phone.setText("89991234567"));
        assertEquals("89991234567", fxGet(phone::getText));
    }

    @Test
    void infoButtonOpensTheInformationPopUp() throws Throwable {
        // The pop-up arrives on the root as a ParentForPopupPanes layer, and popUpLayer returns
        // null until it is there.
        CircleButton info = find(root, "circle-button-info-2-button");
        click(info);
        waitUntil("the pop-up", () -> popUpLayer() != null, 5000);
        ParentForPopupPanes layer = fxGet(LicenceScreenTest::popUpLayer);
        // The information pane is the layer's first child.
        InformationPane2024Sd1 popUp = (InformationPane2024Sd1) fxGet(() -> layer.getChildren().get(0));

        // labelTexts walks the whole pop-up on the FX thread and returns the text of every label,
        // nested ones included.
        List<String> texts = fxGet(() -> labelTexts(popUp, new ArrayList<>()));
        BuildConfigHelper settings = BuildConfigHelper.getInstance();
        // The phone and email settings are joined with a comma and split again, so each value, and
        // each part of a comma-separated value, must appear as its own trimmed label.
        for (String one : (settings.getSupportPhone() + "," + settings.getSupportEmail()).split(",")) {
            assertTrue(texts.contains(one.trim()), one + " in " + texts);
        }
        assertTrue(texts.contains("v " + settings.getVersionName()), texts.toString());

        // its arrow points at the button, and it stays inside the window
        ImageView arrow = fxGet(() -> (ImageView) popUp.lookup(".hbox-cont-information2024-sd1").lookup("ImageView"));
        // Waited for because the arrow gets its place only after layout; pointsAt allows 1.5 px of
        // error.
        waitUntil("the arrow under the button", () -> pointsAt(arrow, info), 3000);
        // The pop-up's right edge may not pass the root's width.
        assertTrue(fxGet(() -> popUp.getBoundsInParent().getMaxX() <= root.getWidth()));

        // The click goes to the label's parent row.
        Node telegram = fxGet(() -> labelWithText(popUp, Localization.getString(StringKeyFm.write_to_telegram)).getParent());
        // The program writes an "openHyperlink: " line to standard error when it opens a link, so
        // the captured stream shows which address would reach the browser.
        String log = stderrOf(() -> click(telegram));
        assertTrue(log.contains("openHyperlink: " + settings.getSupportTelegram()), log);

        // A click on the layer itself at (5, 5) closes the pop-up, and the layer leaves the root.
        mouse(layer, MouseEvent.MOUSE_CLICKED, 5, 5);
        assertNull(fxGet(LicenceScreenTest::popUpLayer));
    }

    @Test
    void cabinetButtonHandsItsAddressToTheBrowserAndHintsAfterHalfASecond() throws Throwable {
        CircleButton cabinet = find(root, "circle-button-go-to-lk-button");
        String log = stderrOf(() -> click(cabinet));
        assertTrue(log.contains("openHyperlink: https://" + BuildConfigHelper.getInstance().getCabinetHost()), log);

        Node hint = cabinet.getHintPane();
        // The time is taken before the enter event so the hint's delay can be measured from it.
        long entered = System.currentTimeMillis();
        mouse(cabinet, MouseEvent.MOUSE_ENTERED, 1, 1);
        // Right after the pointer enters, the hint is not yet on the root.
        assertFalse(fxGet(() -> root.getChildren().contains(hint)));
        waitUntil("the hint", () -> root.getChildren().contains(hint), 3000);
        // The hint must take about half a second; 450 ms leaves 50 ms of slack for timer jitter.
        assertTrue(System.currentTimeMillis() - entered >= 450);
        assertTrue(fxGet(() -> labelTexts((Parent) hint, new ArrayList<>()))
                .contains(Localization.getString(StringKeyFm.personal_account_button_hint)));
        // the first showing already points at the button, from a box with a background
        ImageView arrow = fxGet(() -> (ImageView) hint.lookup("ImageView"));
        waitUntil("the hint's arrow under the button", () -> pointsAt(arrow, cabinet), 3000);
        // The hint's rounded box must have a background set, not null.
        assertNotNull(fxGet(() -> ((EmptyPaneWithRoundedCorners) hint.lookup("EmptyPaneWithRoundedCorners")).getBackground()));

        // Leaving the button removes the hint at once, with no wait.
        mouse(cabinet, MouseEvent.MOUSE_EXITED, 1, 1);
        assertFalse(fxGet(() -> root.getChildren().contains(hint)));
    }

    @Test
    void trayButtonIconifiesTheWindowOnLinux() throws Throwable {
        // On other systems the test is skipped, not failed.
        assumeTrue(OSValidator.getInstance().isLinux());
        Stage stage = (Stage) program().getIMainStage();
        click(find(root, "circle-button-go-to-tray-button"));
        waitUntil("iconified", stage::isIconified, 5000);
        // The window is restored so later tests see a normal stage.
        fx(() -> stage.setIconified(false));
    }

    @Test
    void draggingTheHeaderMovesTheWindow() throws Throwable {
        Stage stage = (Stage) program().getIMainStage();
        Node header = find(root, "root-pane-header-for-ekp2024-sd1");
        double x = fxGet(stage::getX);
        double y = fxGet(stage::getY);
        try {
            // Press at x + 200, y + 40 and drag to x + 260, y + 75: the pointer moves 60 right and
            // 35 down, and the stage must move by the same amounts, keeping the grab offset.
            mouse(header, MouseEvent.MOUSE_PRESSED, x + 200, y + 40);
            mouse(header, MouseEvent.MOUSE_DRAGGED, x + 260, y + 75);
            mouse(header, MouseEvent.MOUSE_RELEASED, x + 260, y + 75);
            assertEquals(x + 60, fxGet(stage::getX), 0.5);
            assertEquals(y + 35, fxGet(stage::getY), 0.5);
        } finally {
            // Puts the window back even when an assertion fails, since later tests share the
            // stage.
            fx(() -> {
                stage.setX(x);
                stage.setY(y);
            });
        }
    }

    @Test
    void timeLabelsShowMinutesAndSeconds() throws Throwable {
        // Called only so the application is up before these panes are built on their own.
        program();
        TrackTimeDescrPane2024Sd1 time = TrackTimeDescrPane2024Sd1.createInstance();
        // 65000 ms is 1 min 5 s, shown as 01:05; 180000 ms is 3 min, shown after " / " as 03:00.
        time.updatePlayerPosition(65000, 180000);
        assertEquals("01:05", fxGet(() -> ((Label) time.lookup(".curr-time-label-ttdp2024-sd1")).getText()));
        assertEquals(" / 03:00", fxGet(() -> ((Label) time.lookup(".total-time-label-ttdp2024-sd1")).getText()));
    }

    @Test
    void sliderClampsAValuePastItsRange() throws Throwable {
        program();
        // A slider from 0 to 1000 ms: 5000 is clamped down to 1000, and -20 up to 0.
        ColorSliderPane2024Sd1 slider = ColorSliderPane2024Sd1.createInstance(0, 1000, false);
        slider.setNewCurrValue(5000);
        assertEquals(1000, slider.getCurrValueMs());
        slider.setNewCurrValue(-20);
        assertEquals(0, slider.getCurrValueMs());
    }

    // helpers

    private static FmApiClient api() {
        return Provider.getAppWrapper().getApiClient();
    }

    /** The refusal text the server gives for this request. */
    private static String serverError(Callable<?> request) throws Exception {
        // Returns the error text of whichever of the three API exceptions the request throws; any
        // other exception propagates, and a normal return ends in an AssertionError.
        try {
            request.call();
        } catch (FmApiClient.AuthorizeException ex) {
            return ex.getErrorText();
        } catch (FmApiClient.GetCodeByPhoneNumberException ex) {
            return ex.getErrorText();
        } catch (FmApiClient.GetKeyByCodeException ex) {
            return ex.getErrorText();
        }
        throw new AssertionError("the server did not refuse");
    }

    /**
     * Done once the alert row shows, the progress row is gone and the alert text is not empty; 10
     * s allows for a round trip to the server.
     */
    private static void waitRefused() throws Exception {
        waitUntil("the refusal", () -> alertRow.isVisible() && !progressRow.isVisible()
                && !alertLabel.getText().isEmpty(), 10000);
    }

    /** The countdown's last step, as its timer runs it after 60 s. */
    private static void endTheCountdown() throws Exception {
        // The private step is reached by reflection on the cached pane and runs on the calling
        // thread.
        Method end = LicenseKeyPane2024Sd1.class.getDeclaredMethod("replaceTimerLabelWithGetSmsAgainLabel");
        end.setAccessible(true);
        end.invoke(pane);
    }

    /**
     * First ParentForPopupPanes child of the root, or null when no pop-up is open.
     */
    private static ParentForPopupPanes popUpLayer() {
        return (ParentForPopupPanes) root.getChildren().stream()
                .filter(node -> node instanceof ParentForPopupPanes).findFirst().orElse(null);
    }

    /**
     * Depth-first walk that adds each Label's text to texts and returns that same list; a Label is
     * not searched for children of its own.
     */
    private static List<String> labelTexts(Parent parent, List<String> texts) {
        for (Node node : parent.getChildrenUnmodifiable()) {
            if (node instanceof Label) {
                texts.add(((Label) node).getText());
            } else if (node instanceof Parent) {
                labelTexts((Parent) node, texts);
            }
        }
        return texts;
    }

    /**
     * Finds the support-info label whose text equals text exactly; orElseThrow ends the test with
     * NoSuchElementException when none matches.
     */
    private static Label labelWithText(Parent parent, String text) {
        return (Label) parent.lookupAll(".label-support-info-pane2024-sd1").stream()
                .filter(node -> text.equals(((Label) node).getText())).findFirst().orElseThrow();
    }

    /** The arrow (in a 10 px wide box) sits over the button's centre. */
    private static boolean pointsAt(Node arrow, Node button) {
        // Both boxes are in scene coordinates so nodes under different parents compare; the
        // arrow's centre is its left edge plus 5, e.g. an arrow at 95 against a button centred at
        // 100.4 differs by 0.4 and passes.
        Bounds arrowBounds = arrow.localToScene(arrow.getLayoutBounds());
        Bounds buttonBounds = button.localToScene(button.getLayoutBounds());
        return Math.abs(arrowBounds.getMinX() + 5 - buttonBounds.getCenterX()) < 1.5;
    }

    /** What the program writes to standard error while the body runs. */
    private static String stderrOf(IRunnableWithThrowable body) throws Throwable {
        // The old stream goes back in finally so a failing body does not leave the capture in
        // place; autoflush sends each print to the buffer at once.
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            body.runWithThrowable();
        } finally {
            System.setErr(old);
        }
        // Decoded with the same UTF-8 the PrintStream wrote.
        return out.toString(StandardCharsets.UTF_8);
    }
}
