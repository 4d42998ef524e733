/*
 * Builds and runs a JavaFX player-authorization pane with two routes: type a license key and
 * submit it, or request an SMS code by phone number, exchange that code for a key, and submit that
 * key. The mode field drives the state machine: it picks which white input box sits in the slot
 * under the title, which buttons fill the button row, and which click and Enter handlers act.
 * Construction must happen off the FX thread through createInstance. Later node changes are sent
 * to the FX thread through publishInMainThreadAsSafe(WithWaiting) or Platform.runLater. The
 * caller's back button returns to key mode and stops the resend countdown.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.GetCodeByPhoneResponse;
import com.fm.core.GetKeyByCodeResponse;
import com.fm.core.enums.AuthorizeMode;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.api.FmApiClient;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.StringUtils;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Extends AnchorPane so vBoxMain can be pinned to all four edges. The constructor is private, so
 * instances come only from createInstance.
 */
public class LicenseKeyPane2024Sd1 extends AnchorPane {

    private static final String TAG = LicenseKeyPane2024Sd1.class.getName();

    private static final double VBOX_MAIN_ANCHOR = 0;

    /**
     * Applied as min, pref and max size to each of the three white input boxes, so swapping one
     * for another in the same slot keeps the layout at 482x56.
     */
    private static final PointFM VBOX_WHITE_SIZE = new PointFM(482, 56);
    private static final PointFM PROGRESS_INDICATOR_SIZE = new PointFM(12,12);

    /**
     * Pixel sizes passed to createEmptyPane. The 24 value also serves as the width of the gap
     * between the enter button and the countdown label in code mode.
     */
    private static final double EMPTY_PANE_HEIGHT_AFTER_ALERT_PANE_HEIGHT = 24;
    private static final double EMPTY_PANE_HEIGHT_BEFORE_ALERT_PANE_HEIGHT = 4;
    private static final double EMPTY_PANE_HEIGHT_AFTER_TOP_LABEL_HEIGHT = 40;
    private static final double EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH = 1;
    private static final double EMPTY_PANE_AFTER_PROGRESS_INDICATOR_WIDTH = 8;

    private VBox vBoxMain;
    /**
     * Shared by every handler. PHONE is set while the phone box shows, and CODE after an SMS
     * request succeeds. The two *_WITH_WAITING values are set while a key fetched by code is being
     * submitted; the enter button, key field and code field handlers accept input only in KEY or
     * CODE, so they ignore it then.
     */
    private AuthorizeMode mode = AuthorizeMode.KEY;
    /**
     * The key input box is built once and kept for the pane's life; phone and code boxes replace
     * it in vBoxMain and are swapped back for it.
     */
    private VBox vBoxContWhite = null;
    private HBox hBoxCont2 = null;

    /**
     * Besides holding typed keys, this field carries a key fetched by code to authorize(), even
     * when the key box is off screen.
     */
    private TextField licenseKeyTextField;
    /**
     * Floating caption above the key field; it is meant to be a child of vBoxForLicenseKeyDescrLoc
     * only while the field has text.
     */
    private Label elevatedLabel;
    /**
     * Children of this row are cleared and refilled on every mode change and at the end of each
     * countdown.
     */
    private HBox hBoxWithLoginAndGetKeyButtons;
    private VBox enterButton; // player authorization button
    private VBox enterGetKeyPaneButton; // button that opens the one-time key mode
    /**
     * Built once in createVBoxMainFtChilds but attached to the button row only in phone mode.
     */
    private VBox getKeyButton;
    /**
     * Rebuilt by replaceTimerLabelWithGetSmsAgainLabel each time a countdown ends.
     */
    private VBox getSmsAgainButton;
    private Label enterButtonLabel = null; // it's label of an enter button
    private Label getKeyButtonLabel = null; // it's label of a get key button
    /**
     * Inserted at index 1 of vBoxMain, right under the title, on the first successful SMS request;
     * removed when the back button leaves code mode.
     */
    private Label infoLabel;
    /**
     * A plain Pane does not position its children, so the progress and alert rows both sit at its
     * origin. showProgressIndicator hides the alert before showing progress so they don't overlap.
     */
    private Pane infoPane;
    private HBox hBoxProgressCont;
    private HBox hBoxAlertCont;
    private ProgressIndicator progressIndicator;
    private Label progressTextLabel;
    private Label alertTextLabel;
    private Label topLabel;
    /**
     * Replaced by a new label on every successful SMS request; the countdown writes into whichever
     * label it was started with.
     */
    private Label timerLabel;
    private volatile Timer countdownTimer; // the running resend countdown, stopped by the back arrow

    private VBox vBoxForLicenseKeyDescrLoc; // <-- license key description / prompt text location

    /**
     * Recreated each time phone mode is entered. A resend from code mode still reads the number
     * from it after its box has left vBoxMain.
     */
    private TextField phoneNumberTextField;
    private VBox vBoxForPhoneNumberDescrLoc;
    private Label elevatedLabelForPhoneNumber;
    private HBox hBoxContForPhoneNumber = null;
    private VBox vBoxContWhiteForPhoneNumber = null;

    /**
     * Stays null until the first successful SMS request builds the code box, which is why the
     * code-mode paths check it for null.
     */
    private TextField codeTextField;
    private VBox vBoxForCodeDescrLoc;
    private Label elevatedLabelForCode;
    private HBox hBoxContForCode = null;
    private VBox vBoxContWhiteForCode = null;

    /**
     * Supplied by the caller. This class only toggles its visibility and disabled state and
     * replaces its click handler.
     */
    private HBox hBoxBackButton = null;

    /**
     * Localized strings are resolved once, when the instance is created.
     */
    private String licenseKeyText =
            Localization.getString(StringKeyFm.license_key_text);

    private String phoneNumberText =
            Localization.getString(StringKeyFm.enter_phone_number);

    private String codeText =
            Localization.getString(StringKeyFm.enter_sms_code);

    private String emailText =
            Localization.getString(StringKeyFm.enter_email);

    /**
     * Must be called off the FX thread; the node tree is built before it is attached to any scene.
     * The pane's own stylesheet list is cleared and the shared sheet is registered through
     * StyleController, then the root style class ties the pane to that sheet.
     */
    public static LicenseKeyPane2024Sd1 createInstance(HBox hBoxBackButton) throws Throwable {
        ThreadType.checkNoVisualThread();
        LicenseKeyPane2024Sd1 licenseKeyPane = new LicenseKeyPane2024Sd1(hBoxBackButton);
        licenseKeyPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/licenseKeyPane2024Sd1.css");
        licenseKeyPane.getStyleClass().add("root-pane-default-license-key-pane2024-sd1");
        return licenseKeyPane;
    }

    private LicenseKeyPane2024Sd1(HBox hBoxBackButton) throws Throwable {
        init(hBoxBackButton);
    }

    /**
     * createSettingsForMe runs before any child exists. Zero anchors on all four sides make
     * vBoxMain fill the whole pane.
     */
    protected void init(HBox hBoxBackButton) throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        this.hBoxBackButton = hBoxBackButton;

        vBoxMain = createVBoxMainFtChilds();
        getChildren().add(vBoxMain);

        getJavaFxUtilsIV().setAnchors(this, vBoxMain, VBOX_MAIN_ANCHOR, VBOX_MAIN_ANCHOR, VBOX_MAIN_ANCHOR, VBOX_MAIN_ANCHOR);
    }

    /**
     * Child order matters: title at 0, spacer at 1, key box at 2, then spacer, infoPane, spacer
     * and button row. Later swaps look up a box's index and insert its replacement at the same
     * index, and infoLabel is inserted at 1, pushing the rest down by one.
     */
    protected VBox createVBoxMainFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-main-license-key-pane2024-sd1");

        // player authorization string
        this.topLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.player_authorization)), "top-label-license-key-pane2024-sd1");
        vBox.getChildren().add(this.topLabel);
        // A 1x40 spacer under the title; infoLabel is later placed in front of it.
        vBox.getChildren().add(createEmptyPane(EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH, EMPTY_PANE_HEIGHT_AFTER_TOP_LABEL_HEIGHT));

        // 1. VBox of an input license key section with white background
        vBoxContWhite = createVBoxContWhiteFtChilds();
        getJavaFxUtilsIV().applySizeForMinPrefMax(vBoxContWhite, VBOX_WHITE_SIZE.getX(), VBOX_WHITE_SIZE.getY());
        vBox.getChildren().add(vBoxContWhite);

        // empty pane
        vBox.getChildren().add(createEmptyPane(EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH, EMPTY_PANE_HEIGHT_BEFORE_ALERT_PANE_HEIGHT));

        // 2. HBox with progress indicator
        hBoxProgressCont = createHBoxProgressContFtChilds();

        // HBox with the error alert label
        hBoxAlertCont = createHBoxAlertContFtChilds();
        // The alert and progress rows both start hidden. One or the other is shown later, and only
        // on request.
        hBoxAlertCont.setVisible(false);

        // progress and alert share one pane
        infoPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "info-pane-license-key-pane2024-sd1");
        infoPane.getChildren().addAll(hBoxProgressCont, hBoxAlertCont);
        hBoxProgressCont.setVisible(false);

        vBox.getChildren().add(infoPane);

        vBox.getChildren().add(createEmptyPane(EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH, EMPTY_PANE_HEIGHT_AFTER_ALERT_PANE_HEIGHT));

        // 3. buttons container
        vBox.getChildren().add(createHBoxWithLoginAndGetKeyButtons());

        // Created here so showPhoneModeAsSafeCore can drop it into the button row without building
        // anything.
        getKeyButton = createGetKeyButton();

        return vBox;
    }

    /**
     * Default row: the login button and the button that opens phone mode.
     * showDefaultModeAsSafeCore restores the same pair.
     */
    protected HBox createHBoxWithLoginAndGetKeyButtons() throws Throwable {
        hBoxWithLoginAndGetKeyButtons = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-with-login-and-key-buttons-license-key-pane2024-sd1");

        enterButton = createEnterButton();
        hBoxWithLoginAndGetKeyButtons.getChildren().add(enterButton);

        enterGetKeyPaneButton = createEnterGetKeyPaneButton();
        hBoxWithLoginAndGetKeyButtons.getChildren().add(enterGetKeyPaneButton);

        return hBoxWithLoginAndGetKeyButtons;
    }

    protected VBox createVBoxContWhiteFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-white-default-license-key-pane2024-sd1");
        hBoxCont2 = createHBoxCont2FtChilds();
        vBox.getChildren().add(hBoxCont2);

        return vBox;
    }

    /**
     * Each call makes a new box and a new phone field, so a number typed on an earlier visit to
     * phone mode is not kept.
     */
    protected VBox createVBoxContWhiteForPhoneNumberFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-white-default-license-key-pane2024-sd1");
        hBoxContForPhoneNumber = createHBoxContForPhoneNumberFtChilds();
        vBox.getChildren().add(hBoxContForPhoneNumber);

        return vBox;
    }

    /**
     * Called on each successful first SMS request from phone mode; a fresh code field starts
     * empty.
     */
    protected VBox createVBoxContWhiteForCodeFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-white-default-license-key-pane2024-sd1");
        hBoxContForCode = createHBoxContForCodeFtChilds();
        vBox.getChildren().add(hBoxContForCode);

        return vBox;
    }

    /**
     * Hgrow ALWAYS lets the caption-and-field column take the full width of the white box.
     */
    protected HBox createHBoxCont2FtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont2-license-key-pane2024-sd1");
        VBox vBoxForLicenseKeyDescr = createVBoxForLicenseKeyDescrFtChilds();
        hBox.getChildren().add(vBoxForLicenseKeyDescr);
        HBox.setHgrow(vBoxForLicenseKeyDescr, Priority.ALWAYS);

        return hBox;
    }

    protected HBox createHBoxContForPhoneNumberFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont2-license-key-pane2024-sd1");
        VBox vBox = createVBoxForPhoneNumberDescrFtChilds();
        hBox.getChildren().add(vBox);
        HBox.setHgrow(vBox, Priority.ALWAYS);

        return hBox;
    }

    protected HBox createHBoxContForCodeFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont2-license-key-pane2024-sd1");
        VBox vBox = createVBoxForCodeDescrFtChilds();
        hBox.getChildren().add(vBox);
        HBox.setHgrow(vBox, Priority.ALWAYS);

        return hBox;
    }

    /**
     * Row layout: 1-px spacer, 12x12 indicator, 8-px spacer, then a label that takes the remaining
     * width.
     */
    protected HBox createHBoxProgressContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-progress-cont-license-key-pane2024-sd1");

        // empty pane
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH, 1));

        progressIndicator = createProgressIndicator();
        hBox.getChildren().add(progressIndicator);

        // empty pane
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_AFTER_PROGRESS_INDICATOR_WIDTH, 1));

        // label 'when authorization'
        progressTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.progress_text_when_authorization)), "progress-text-label-license-key-pane2024-sd1");
        hBox.getChildren().add(progressTextLabel);
        HBox.setHgrow(progressTextLabel, Priority.ALWAYS);

        return hBox;
    }

    /**
     * Starts with empty text; the update methods fill it before showing the row.
     */
    protected HBox createHBoxAlertContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-alert-cont-license-key-pane2024-sd1");
        alertTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(""), "alert-text-label-license-key-pane2024-sd1");
        hBox.getChildren().add(alertTextLabel);
        HBox.setHgrow(alertTextLabel, Priority.ALWAYS);

        return hBox;
    }

    /**
     * Shows an error for the key or code route. For the waiting modes it first moves mode back
     * (CODE_WITH_WAITING to CODE, KEY_WITH_WAITING to KEY) on the calling thread, so the input
     * handlers accept input again before the UI changes are queued. In PHONE or CODE mode the call
     * has no effect.
     */
    protected void updateAlertTextLabel(String text) {
        if (mode == AuthorizeMode.KEY) {
            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                alertTextLabel.setText(text);
                hBoxAlertCont.setVisible(true);

                getJavaFxUtilsIV().overrideStyle(licenseKeyTextField, "key-error-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhite, "vbox-cont-white-error-license-key-pane2024-sd1");
            });

        } else if (mode == AuthorizeMode.CODE_WITH_WAITING) {
            mode = AuthorizeMode.CODE;
            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                alertTextLabel.setText(text);
                hBoxAlertCont.setVisible(true);

                getJavaFxUtilsIV().overrideStyle(codeTextField, "key-error-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhiteForCode, "vbox-cont-white-error-license-key-pane2024-sd1");
            });

        } else if (mode == AuthorizeMode.KEY_WITH_WAITING) {
            mode = AuthorizeMode.KEY;
            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                alertTextLabel.setText(text);
                hBoxAlertCont.setVisible(true);

                getJavaFxUtilsIV().overrideStyle(licenseKeyTextField, "key-error-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhite, "vbox-cont-white-error-license-key-pane2024-sd1");
            });
        }
    }

    /**
     * Acts only in PHONE mode; in any other mode, CODE included, the text is not shown.
     */
    protected void updateAlertTextLabelForPhoneMode(String text) {
        if (mode == AuthorizeMode.PHONE) {
            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                alertTextLabel.setText(text);
                hBoxAlertCont.setVisible(true);

                getJavaFxUtilsIV().overrideStyle(phoneNumberTextField, "key-error-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhiteForPhoneNumber, "vbox-cont-white-error-license-key-pane2024-sd1");
            });
        }
    }

    /**
     * Has no mode check. It marks every input pair built so far: the code pair once the code box
     * exists, and the key pair, which exists from construction on.
     */
    protected void updateAlertTextLabelForCodeMode(String text) {
        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
            alertTextLabel.setText(text);
            hBoxAlertCont.setVisible(true);

            if (codeTextField != null && vBoxContWhiteForCode != null) {
                getJavaFxUtilsIV().overrideStyle(codeTextField, "key-error-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhiteForCode, "vbox-cont-white-error-license-key-pane2024-sd1");
            }

            if (licenseKeyTextField != null && vBoxContWhite != null) {
                getJavaFxUtilsIV().overrideStyle(licenseKeyTextField, "key-error-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhite, "vbox-cont-white-error-license-key-pane2024-sd1");
            }
        });
    }

    protected ProgressIndicator createProgressIndicator() throws Throwable {
        ProgressIndicator progressIndicatorLoc = new ProgressIndicator();
        progressIndicatorLoc.getStyleClass().add("progress-indicator-license-key-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(progressIndicatorLoc, PROGRESS_INDICATOR_SIZE);
        return progressIndicatorLoc;
    }

    /**
     * Width and height go to min, pref and max, so the spacer neither grows nor shrinks; for
     * example createEmptyPane(1, 40) is always 1x40.
     */
    protected Pane createEmptyPane(double width, double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-license-key-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, height);

        return pane;
    }

    protected VBox createEnterButton() throws Throwable {
        VBox buttonVBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "enter-button-pane-license-key-pane2024-sd1");

        // login label
        enterButtonLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "enter-button-label-license-key-pane2024-sd1");
        enterButtonLabel.setText(Localization.getString(StringKeyFm.login));
        buttonVBox.getChildren().add(enterButtonLabel);

        // mouse click
        buttonVBox.addEventHandler(MouseEvent.MOUSE_CLICKED,  new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                mouseEvent.consume();
                // In KEY mode a six-character entry counts as a one-time code. "123456" goes to
                // getKeyByCodeClickAsSafeCore, while a 5- or 7-character entry is submitted as a
                // license key through authorize().
                if (mode == AuthorizeMode.KEY) {
                    String key = licenseKeyTextField.getText();

                    // if the user trying to authorize with code
                    if (key.length() == 6) {
                        getKeyByCodeClickAsSafeCore(key);

                    } else {
                        authorize();
                    }
                } else if (mode == AuthorizeMode.CODE) {
                    String code = codeTextField != null ? codeTextField.getText() : "";
                    getKeyByCodeClickAsSafeCore(code);
                }
            }
        });

        return buttonVBox;
    }

    protected VBox createGetKeyButton() throws Throwable {
        VBox buttonVBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "enter-button-pane-license-key-pane2024-sd1");

        // get key label
        Label getKeyLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "enter-button-label-license-key-pane2024-sd1");
        getKeyLabel.setText(Localization.getString(StringKeyFm.get_key));
        buttonVBox.getChildren().add(getKeyLabel);

        // mouse click
        buttonVBox.addEventHandler(MouseEvent.MOUSE_CLICKED,  new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                mouseEvent.consume();
                if (getKeyButton != null) {
                    // Disabled for the length of the request, which runs on this thread; the
                    // finally block in getKeyByPhoneNumberClick re-enables it.
                    getKeyButton.setDisable(true);
                }
                getKeyByPhoneNumberClick();
            }
        });

        return buttonVBox;
    }

    /**
     * Resend button shown after the countdown ends. It sends the same request as the get-key
     * button, with the number still in phoneNumberTextField.
     */
    protected VBox createGetSmsAgainButton() throws Throwable {
        VBox buttonVBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "get-key-button-pane-license-key-pane2024-sd1");

        // send sms again label
        Label label = getJavaFxUtilsIV().overrideStyle(new Label(),
                "get-key-button-label-license-key-pane2024-sd1");
        label.setText("Отправить СМС повторно");
        buttonVBox.getChildren().add(label);

        // mouse click
        buttonVBox.addEventHandler(MouseEvent.MOUSE_CLICKED,  new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                mouseEvent.consume();
                if (getSmsAgainButton != null) {
                    getSmsAgainButton.setDisable(true);
                }
                getKeyByPhoneNumberClick();
            }
        });

        return buttonVBox;
    }

    /**
     * Button in the default row that switches to phone mode. It is disabled during the switch and
     * re-enabled in showPhoneMode's finally block.
     */
    protected VBox createEnterGetKeyPaneButton() throws Throwable {
        VBox buttonVBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "get-key-button-pane-license-key-pane2024-sd1");

        // get key label
        getKeyButtonLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "get-key-button-label-license-key-pane2024-sd1");
        getKeyButtonLabel.setText(Localization.getString(StringKeyFm.get_key));
        buttonVBox.getChildren().add(getKeyButtonLabel);

        // mouse click
        buttonVBox.addEventHandler(MouseEvent.MOUSE_CLICKED,  new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                mouseEvent.consume();
                if (enterGetKeyPaneButton != null) {
                    enterGetKeyPaneButton.setDisable(true);
                }
                showPhoneMode();
            }
        });

        return buttonVBox;
    }

    /**
     * Logs any failure of the switch, and always re-enables the button that started it.
     */
    protected void showPhoneMode() {
        try {
            showPhoneModeAsSafeCore();
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        } finally {
            if (enterGetKeyPaneButton != null) {
                enterGetKeyPaneButton.setDisable(false);
            }
        }
    }

    /**
     * Returns at once if the pane tree is not built. Otherwise mode becomes PHONE before the UI
     * swap, so handlers firing in between already see phone mode.
     */
    protected void showPhoneModeAsSafeCore() {
        if (hBoxWithLoginAndGetKeyButtons == null || vBoxMain == null) {
            return;
        }

        mode = AuthorizeMode.PHONE;

        // Passing true removes the key field's floating caption and clears its error styles
        // whatever text the field holds.
        licenseKeyTextFieldChanged(true);

        hBoxBackButton.setVisible(true);

        // setOnMouseClicked replaces any earlier handler, so entering phone mode many times leaves
        // one back handler. The button is disabled during the switch and re-enabled in
        // showDefaultMode's finally block.
        hBoxBackButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                hBoxBackButton.setDisable(true);
                mouseEvent.consume();
                showDefaultMode();
                hBoxBackButton.setVisible(false);
            }
        });

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // 1. white VBox
            vBoxContWhiteForPhoneNumber = createVBoxContWhiteForPhoneNumberFtChilds();
            getJavaFxUtilsIV().applySizeForMinPrefMax(vBoxContWhiteForPhoneNumber, VBOX_WHITE_SIZE.getX(), VBOX_WHITE_SIZE.getY());

            // A negative index means the key box is not in vBoxMain, and then neither the box, the
            // title nor the buttons change.
            int index = getJavaFxUtilsIV().getChildIndexInParent(vBoxMain, vBoxContWhite);
            if (index >= 0) {
                vBoxMain.getChildren().remove(vBoxContWhite);
                vBoxMain.getChildren().add(index, vBoxContWhiteForPhoneNumber);

                topLabel.setText(Localization.getString(StringKeyFm.get_one_time_key));

                // 2. get key button
                hBoxWithLoginAndGetKeyButtons.getChildren().clear();

                hBoxWithLoginAndGetKeyButtons.getChildren().add(getKeyButton);
            }
        });
    }

    /**
     * Logs any failure of the switch back, and always re-enables the back button its click handler
     * disabled.
     */
    protected void showDefaultMode() {
        try {
            showDefaultModeAsSafeCore();
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        } finally {
            if (hBoxBackButton != null) {
                hBoxBackButton.setDisable(false);
            }
        }
    }

    /**
     * Only PHONE and CODE move nodes back. From any other mode the nodes stay as they are, and
     * mode still ends as KEY.
     */
    protected void showDefaultModeAsSafeCore() throws Throwable {
        if (hBoxWithLoginAndGetKeyButtons == null || vBoxMain == null) {
            return;
        }

        // Passing true removes the key caption even if the key field has text; the next edit of
        // that text shows it again.
        licenseKeyTextFieldChanged(true);

        if (mode == AuthorizeMode.PHONE) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {

                int index = getJavaFxUtilsIV().getChildIndexInParent(vBoxMain, vBoxContWhiteForPhoneNumber);
                if (index >= 0) {
                    vBoxMain.getChildren().remove(vBoxContWhiteForPhoneNumber);
                    vBoxMain.getChildren().add(index, vBoxContWhite);

                    topLabel.setText(Localization.getString(StringKeyFm.player_authorization));

                    // 2. enter and get key buttons
                    hBoxWithLoginAndGetKeyButtons.getChildren().clear();
                    hBoxWithLoginAndGetKeyButtons.getChildren().add(enterButton);
                    hBoxWithLoginAndGetKeyButtons.getChildren().add(enterGetKeyPaneButton);
                }
            });
        } else if (mode == AuthorizeMode.CODE) {
            // Cancelling first stops further ticks. A tick already queued on the FX thread can
            // still run, and replaceTimerLabelWithGetSmsAgainLabel then sees mode KEY and leaves
            // the restored buttons alone.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {

                int index = getJavaFxUtilsIV().getChildIndexInParent(vBoxMain, vBoxContWhiteForCode);
                if (index >= 0) {
                    vBoxMain.getChildren().remove(vBoxContWhiteForCode);
                    vBoxMain.getChildren().add(index, vBoxContWhite);
                    // the "SMS sent to <number>" label belongs to the code mode only
                    vBoxMain.getChildren().remove(infoLabel);

                    topLabel.setText(Localization.getString(StringKeyFm.player_authorization));

                    // 2. enter and get key buttons
                    hBoxWithLoginAndGetKeyButtons.getChildren().clear();
                    hBoxWithLoginAndGetKeyButtons.getChildren().add(enterButton);
                    hBoxWithLoginAndGetKeyButtons.getChildren().add(enterGetKeyPaneButton);
                }
            });
        }

        // Set last, after the node swaps have been queued or run.
        mode = AuthorizeMode.KEY;
    }

    /**
     * Wraps the SMS request; on success or failure it re-enables both buttons that can start it.
     */
    protected void getKeyByPhoneNumberClick() {
        try {
            getKeyByPhoneNumberClickAsSafeCore();
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        } finally {
            if (getKeyButton != null) {
                getKeyButton.setDisable(false);
            }

            if (getSmsAgainButton != null) {
                getSmsAgainButton.setDisable(false);
            }
        }
    }

    protected void getKeyByPhoneNumberClickAsSafeCore() {
        GetCodeByPhoneResponse response = null;
        try {
            // On a resend from code mode this is the field from the earlier phone mode, so the
            // same number is sent again.
            String phoneNumber = phoneNumberTextField.getText();
            // A blocking call on the calling thread. Click and Enter handlers call it from the FX
            // thread.
            response = Provider.getAppWrapper().getApiClient().getCodeByPhoneCommand(phoneNumber);

            // Only success == 1 counts. A null response or any other value takes the generic error
            // branch.
            if (response != null && response.success == 1) {

                if (hBoxWithLoginAndGetKeyButtons != null) {

                    getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {


                        hBoxAlertCont.setVisible(false);

                        // mode is still PHONE on a first success, because mode = CODE is set only
                        // after this block. A resend in CODE mode skips the swap, which keeps the
                        // code box and any code typed in it.
                        if (mode != AuthorizeMode.CODE) {

                            // The size check keeps index 1 valid. On the first run infoLabel is
                            // null, so contains fails and a new label is added; after back removed
                            // it, a new one is added again.
                            if (vBoxMain != null 
                                    && vBoxMain.getChildren().size() > 1 
                                    && !vBoxMain.getChildren().contains(infoLabel)) {
                                // add info label
                                String infoLabelText = "На ваш номер " + phoneNumber + " отправлено СМС сообщение\n" +
                                        "с ключом для авторизации плеера";

                                infoLabel = getJavaFxUtilsIV().overrideStyle(new Label(infoLabelText), "info-label-license-key-pane2024-sd1");
                                vBoxMain.getChildren().add(1, infoLabel);
                            }

                            // 1. white VBox
                            vBoxContWhiteForCode = createVBoxContWhiteForCodeFtChilds();
                            getJavaFxUtilsIV().applySizeForMinPrefMax(vBoxContWhiteForCode, VBOX_WHITE_SIZE.getX(), VBOX_WHITE_SIZE.getY());

                            // The code box takes the phone box's index. If the phone box is not
                            // found, nothing is swapped.
                            int index = getJavaFxUtilsIV().getChildIndexInParent(vBoxMain, vBoxContWhiteForPhoneNumber);
                            if (index >= 0) {
                                vBoxMain.getChildren().remove(vBoxContWhiteForPhoneNumber);
                                vBoxMain.getChildren().add(index, vBoxContWhiteForCode);
                            }
                        }

                        // A new timer label on every success. The row becomes the enter button, a
                        // 24-px spacer and the countdown text.
                        String timerLabelText = "Запросить ключ повторно можно через 60 сек.";
                        timerLabel = getJavaFxUtilsIV().overrideStyle(new Label(timerLabelText), "timer-label-license-key-pane2024-sd1");
                        hBoxWithLoginAndGetKeyButtons.getChildren().clear();
                        hBoxWithLoginAndGetKeyButtons.getChildren().add(enterButton);
                        hBoxWithLoginAndGetKeyButtons.getChildren().add(createEmptyPane(EMPTY_PANE_HEIGHT_AFTER_ALERT_PANE_HEIGHT, 1));
                        hBoxWithLoginAndGetKeyButtons.getChildren().add(timerLabel);
                    });

                    // The lambda reads timerLabel when the background task runs, and passes that
                    // label to the countdown started in applyTextTick.
                    AsyncRXTask.doInBackgroundAsSafe(() -> applyTextTickAsSafe(timerLabel));

                    // From here the enter button and the code field's Enter key submit the code
                    // field's text.
                    mode = AuthorizeMode.CODE;
                }
            } else {
                // Shown only in PHONE mode, so a resend failure of this kind in CODE mode shows
                // nothing.
                updateAlertTextLabelForPhoneMode("Ошибка подключения к серверу");
            }
        } catch (FmApiClient.GetCodeByPhoneNumberException ex) {
            // The server's error text goes to whichever input is on screen. This exception is not
            // logged.
            if (mode == AuthorizeMode.PHONE) {
                updateAlertTextLabelForPhoneMode(ex.getErrorText());
            } else if (mode == AuthorizeMode.CODE) {
                updateAlertTextLabelForCodeMode(ex.getErrorText());
            }
        } catch (Exception ex) {
            // Other exceptions are logged. The alert appears only if mode is PHONE.
            updateAlertTextLabelForPhoneMode("Ошибка подключения к серверу");
            getAppLogger().logError(TAG, "", ex);
        }
    }

    protected void getKeyByCodeClickAsSafeCore(String code ){
        // Disabled during the blocking call and always re-enabled in the finally block.
        enterButton.setDisable(true);
        GetKeyByCodeResponse response = null;
        try {
            response = Provider.getAppWrapper().getApiClient().getKeyByCodeCommand(code);

            if (response != null && response.success == 1) {
                String key = response.getFilialKey();
                // authorize() reads its key from licenseKeyTextField, so the fetched key is put
                // there even when the code box is on screen instead. If the key field's text
                // listener is attached, this also brings back its caption.
                licenseKeyTextField.setText(key);

                if (mode == AuthorizeMode.KEY) {
                    // The waiting modes make the enter button and both Enter handlers ignore input
                    // while authorize() works on the fetched key.
                    mode = AuthorizeMode.KEY_WITH_WAITING;

                } else if (mode == AuthorizeMode.CODE) {
                    mode = AuthorizeMode.CODE_WITH_WAITING;
                }

                authorize();

            } else {
                // Failure messages go through the code-mode updater, which marks the code pair
                // when it exists and always the key pair.
                updateAlertTextLabelForCodeMode("Ошибка подключения к серверу");
            }
        } catch (FmApiClient.GetKeyByCodeException ex) {
            updateAlertTextLabelForCodeMode(ex.getErrorText());
            getAppLogger().logError(TAG, "", ex);
        } catch (Exception ex) {
            updateAlertTextLabelForCodeMode("Ошибка подключения к серверу");
            getAppLogger().logError(TAG, "", ex);
        } finally  {
            enterButton.setDisable(false);
        }
    }
    /**
     * Entry point for the background task started after an SMS request; errors are logged, not
     * passed to the caller.
     */
    public void applyTextTickAsSafe(Node node) {
        try {
            applyTextTick(node);
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Counts down once per second on a java.util.Timer. Each label update runs on the FX thread.
     * The first tick fires at once and shows 60, then 59 and so on down to 0. getAndDecrement then
     * leaves -1, which stops the timer and shows the resend button. That is 61 ticks over about
     * 60 seconds. The back arrow stops the timer earlier. A null node does nothing, and a non-Label
     * node fails the cast.
     */
    protected void applyTextTick(Node node) throws Exception {
        if (node == null) {
            return;
        }
        ThreadType.checkNoVisualThread();
        Label label = (Label)node;

        // Each countdown gets its own Timer and thread. It is stored in the volatile field so the
        // back handler on the FX thread sees the latest one and can cancel it.
        Timer timer = new Timer();
        countdownTimer = timer;
        // A mutable holder the FX lambdas can capture. Each decrement happens inside runLater, so
        // only the FX thread changes it.
        AtomicInteger secondsLeft = new AtomicInteger(60);

        // countdown once a second, then show the 'send sms again' button
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                Platform.runLater(() -> {
                    try {
                        label.setText("Запросить ключ повторно можно через " + secondsLeft.getAndDecrement() + " сек.");
                        if (secondsLeft.get() < 0) {
                            // Cancel stops future Timer runs. This lambda finishes, then swaps in
                            // the resend button.
                            timer.cancel();
                            replaceTimerLabelWithGetSmsAgainLabel();
                        }
                    } catch (Throwable ex) {
                        getAppLogger().logError(TAG, "", ex);
                        // A failed update cancels the timer, so the error is logged once instead
                        // of every second.
                        timer.cancel();
                    }
                });

            }
        }, 0L, 1000L);
    }

    protected void replaceTimerLabelWithGetSmsAgainLabel() throws Throwable {
        // After the back arrow the key or phone buttons show; the countdown's end leaves them.
        if (mode != AuthorizeMode.CODE && mode != AuthorizeMode.CODE_WITH_WAITING) {
            return;
        }
        // A new button per countdown end. It is stored in the field so its own click handler and
        // getKeyByPhoneNumberClick can disable and re-enable it.
        getSmsAgainButton = createGetSmsAgainButton();

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            hBoxWithLoginAndGetKeyButtons.getChildren().clear();
            // The countdown label is dropped from the row, which keeps the enter button and gains
            // the resend button.
            hBoxWithLoginAndGetKeyButtons.getChildren().addAll(enterButton, getSmsAgainButton);
        });
    }

    protected void authorize() {
        // Disabled right away on the calling thread; re-enabled from the background task's finally
        // block through the FX thread.
        enterButton.setDisable(true);
        AsyncRXTask.doInBackgroundAsSafe(() -> {
            long startTime = System.currentTimeMillis();

            try {
                // Waits for the FX update, so the progress row is visible before the pause.
                showProgressIndicator(true);

                // Keeps the progress row on screen for at least 200 ms before the key goes out.
                getThreadUtils().safeSleep(200L);

                String key = licenseKeyTextField.getText();

                // Hands the key to the main presenter. Nothing is returned to this class here, and
                // a thrown error is only logged.
                Provider.getAppWrapper().getMainPresenter().onSubmitLicenseKey(key);
            } catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            } finally {
                getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> enterButton.setDisable(false));
                showProgressIndicator(false);
                long endTime = System.currentTimeMillis();
                // Includes the 200 ms pause, so a submit that takes 300 ms logs about 500 ms.
                long diffMs = endTime - startTime;
                String message = String.format("trying authorization time: %s ms", diffMs);
                getAppLogger().info(TAG, message);
            }
        });
    }

    protected void showProgressIndicator(boolean needToShow) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            if (needToShow) {
                // Hiding the alert first keeps the two rows, which share infoPane, from
                // overlapping. Only the key white box is reset to its default style here;
                // licenseKeyTextField is not restyled.
                hBoxAlertCont.setVisible(false);
                getJavaFxUtilsIV().overrideStyle(vBoxContWhite, "vbox-cont-white-default-license-key-pane2024-sd1");
            }

            // Runs for both true and false; with false only the progress row is hidden and the
            // alert keeps its state.
            hBoxProgressCont.setVisible(needToShow);
        });
    }

    protected VBox createVBoxForLicenseKeyDescrFtChilds() throws Throwable {
        // Unlike the phone and code builders, this adds the caption at build time.
        // configureLicenseKeyTextFieldOnPlayerStart removes it if the field turns out empty.
        vBoxForLicenseKeyDescrLoc = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-key-descr-license-key-pane2024-sd1");

        // text field prompt text
        elevatedLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.license_key_text)), "license-key-label-license-key-pane2024-sd1");
        vBoxForLicenseKeyDescrLoc.getChildren().add(elevatedLabel);

        licenseKeyTextField = getJavaFxUtilsIV().overrideStyle(new TextField(""), "key-text-field-license-key-pane2024-sd1");
        licenseKeyTextField.setPromptText(licenseKeyText);

        licenseKeyTextField.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Same rule as the enter button: in KEY mode only, six characters are tried as a
                // code and anything else is submitted as a key.
                if (keyEvent.getCode() == KeyCode.ENTER && mode == AuthorizeMode.KEY) {
                    String key = licenseKeyTextField.getText();

                    // if the user trying to authorize with code
                    if (key.length() == 6) {
                        getKeyByCodeClickAsSafeCore(key);

                    } else {
                        authorize();
                    }
                }
            }
        });

        vBoxForLicenseKeyDescrLoc.getChildren().add(licenseKeyTextField);

        return vBoxForLicenseKeyDescrLoc;
    }

    protected VBox createVBoxForPhoneNumberDescrFtChilds() throws Throwable {
        vBoxForPhoneNumberDescrLoc = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-key-descr-license-key-pane2024-sd1");

        // text field prompt text
        elevatedLabelForPhoneNumber = getJavaFxUtilsIV().overrideStyle(new Label(phoneNumberText), "license-key-label-license-key-pane2024-sd1");

        phoneNumberTextField = getJavaFxUtilsIV().overrideStyle(new TextField(""), "key-text-field-license-key-pane2024-sd1");
        phoneNumberTextField.setPromptText(phoneNumberText);

        // only an optional leading '+' and digits are accepted
        phoneNumberTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            // matches needs the whole text to fit: "+7912" and "" pass, while "7+9" or "12a" are
            // rejected and the old text is restored. That setText fires this listener again with
            // the old value, which passes.
            if (!newValue.matches("^[+]?\\d*")) {
                phoneNumberTextField.setText(oldValue);
            } else {
                phoneNumberTextFieldChanged(newValue.length() == 0);
            }
        });

        phoneNumberTextField.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // No mode check; Enter in this field always sends the SMS request, with the
                // get-key button disabled meanwhile.
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    if (getKeyButton != null) {
                        getKeyButton.setDisable(true);
                    }
                    getKeyByPhoneNumberClick();
                }
            }
        });

        vBoxForPhoneNumberDescrLoc.getChildren().add(phoneNumberTextField);

        return vBoxForPhoneNumberDescrLoc;
    }

    protected VBox createVBoxForCodeDescrFtChilds() throws Throwable {
        vBoxForCodeDescrLoc = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-key-descr-license-key-pane2024-sd1");

        // text field prompt text
        elevatedLabelForCode = getJavaFxUtilsIV().overrideStyle(new Label(codeText), "license-key-label-license-key-pane2024-sd1");

        codeTextField = getJavaFxUtilsIV().overrideStyle(new TextField(""), "key-text-field-license-key-pane2024-sd1");
        codeTextField.setPromptText(codeText);

        // only digits are accepted
        codeTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            // "" matches \d*, so clearing the field is allowed; "12a" is reverted to the previous
            // text.
            if (!newValue.matches("\\d*")) {
                codeTextField.setText(oldValue);
            } else {
                codeTextFieldChanged(newValue.length() == 0);
            }
        });

        codeTextField.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Only CODE mode submits; in CODE_WITH_WAITING Enter does nothing.
                if (keyEvent.getCode() == KeyCode.ENTER && mode == AuthorizeMode.CODE) {
                    String code = codeTextField != null ? codeTextField.getText() : "";
                    getKeyByCodeClickAsSafeCore(code);
                }
            }
        });

        vBoxForCodeDescrLoc.getChildren().add(codeTextField);

        return vBoxForCodeDescrLoc;
    }

    public void setCurrLicenseKeyAsSafe() {
        try {
            // Prefills only an empty key field in KEY mode. A field that already has text or
            // another mode leaves the field as it is.
            if (licenseKeyTextField == null
                    || !StringUtils.isEmpty(licenseKeyTextField.getText())
                    || mode != AuthorizeMode.KEY) {
                return;
            }

            // A holder the FX lambda can capture, since the session key is chosen after the
            // variable is declared.
            Model<String> keyModel = new Model<>("");

            PrivateSession privateSession = Provider.getAppWrapper().getPrivateSession();
            // With no session the field is set to "", and the empty-field path of
            // configureLicenseKeyTextFieldOnPlayerStart runs.
            if (privateSession != null) {
                keyModel.setObject(privateSession.key);
            }

            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                licenseKeyTextField.setText(keyModel.getObject());
                // Syncs the caption with the prefilled text before the listener exists, so this
                // first setText triggers no change handling.
                configureLicenseKeyTextFieldOnPlayerStart(licenseKeyTextField.getText().length() == 0);

                // The only place the key field gets a text listener. Before this runs, typing in
                // it neither moves the caption nor clears error styles.
                licenseKeyTextField.textProperty().addListener((observable, oldValue, newValue) -> {
                    licenseKeyTextFieldChanged(newValue.length() == 0);
                });
            });
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Touches live nodes, so it must run on the FX thread; its callers are the text listener and
     * the mode switches. Any change also hides the alert and resets the key pair to default
     * styles.
     */
    private void licenseKeyTextFieldChanged(boolean empty) {
        if (empty) {
            vBoxForLicenseKeyDescrLoc.getChildren().remove(elevatedLabel);
        } else {
            if (!vBoxForLicenseKeyDescrLoc.getChildren().contains(elevatedLabel)) {
                vBoxForLicenseKeyDescrLoc.getChildren().add(0, elevatedLabel);
            }
        }

        hBoxAlertCont.setVisible(false);
        try {
            getJavaFxUtilsIV().overrideStyle(licenseKeyTextField, "key-text-field-license-key-pane2024-sd1");
            getJavaFxUtilsIV().overrideStyle(vBoxContWhite, "vbox-cont-white-default-license-key-pane2024-sd1");
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * The same rule for the phone pair. It runs from the listener after the phone box is assigned,
     * so vBoxContWhiteForPhoneNumber is set by then.
     */
    private void phoneNumberTextFieldChanged(boolean empty) {
        if (empty) {
            vBoxForPhoneNumberDescrLoc.getChildren().remove(elevatedLabelForPhoneNumber);
        } else {
            if (!vBoxForPhoneNumberDescrLoc.getChildren().contains(elevatedLabelForPhoneNumber)) {
                vBoxForPhoneNumberDescrLoc.getChildren().add(0, elevatedLabelForPhoneNumber);
            }
        }

        hBoxAlertCont.setVisible(false);
        try {
            getJavaFxUtilsIV().overrideStyle(phoneNumberTextField, "key-text-field-license-key-pane2024-sd1");
            getJavaFxUtilsIV().overrideStyle(vBoxContWhiteForPhoneNumber, "vbox-cont-white-default-license-key-pane2024-sd1");
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * The same rule for the code pair, run from the code field's listener.
     */
    private void codeTextFieldChanged(boolean empty) {
        if (empty) {
            vBoxForCodeDescrLoc.getChildren().remove(elevatedLabelForCode);
        } else {
            if (!vBoxForCodeDescrLoc.getChildren().contains(elevatedLabelForCode)) {
                vBoxForCodeDescrLoc.getChildren().add(0, elevatedLabelForCode);
            }
        }

        hBoxAlertCont.setVisible(false);
        try {
            getJavaFxUtilsIV().overrideStyle(codeTextField, "key-text-field-license-key-pane2024-sd1");
            getJavaFxUtilsIV().overrideStyle(vBoxContWhiteForCode, "vbox-cont-white-default-license-key-pane2024-sd1");
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Initial sync for a prefilled key. Unlike licenseKeyTextFieldChanged, the non-empty path
     * leaves the alert and error styles as they are.
     */
    private void configureLicenseKeyTextFieldOnPlayerStart(boolean empty) {
        if (empty) {
            vBoxForLicenseKeyDescrLoc.getChildren().remove(elevatedLabel);

            hBoxAlertCont.setVisible(false);
            try {
                getJavaFxUtilsIV().overrideStyle(licenseKeyTextField, "key-text-field-license-key-pane2024-sd1");
                getJavaFxUtilsIV().overrideStyle(vBoxContWhite, "vbox-cont-white-default-license-key-pane2024-sd1");
            } catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            }
        } else {
            if (!vBoxForLicenseKeyDescrLoc.getChildren().contains(elevatedLabel)) {
                vBoxForLicenseKeyDescrLoc.getChildren().add(0, elevatedLabel);
            }
        }
    }

    protected void createSettingsForMe() {
        // Applied once to the root pane from init, before any child is added.
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    /**
     * Every helper call in this class goes through this shared instance.
     */
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }
    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }

}
