/*
 * Builds a draggable header strip: a horizontal row with a logo-and-phones block over a version
 * label on the left, the point name and address pane stretched across the middle, and three round
 * buttons on the right for information, opening the cabinet website and minimizing the window.
 * Construction runs off the JavaFX thread along createInstance, the constructor, init, then
 * createHBoxContFtChilds, which fills the row and anchors it inside this AnchorPane. The
 * information pane and the hover hints are not children of the header; they are added to and
 * removed from the main window's root pane, and their positions are computed by events queued on
 * VisualUpdaterProvider. The public update methods pass address, place id, statuses and alerts on
 * to the child panes and check that the caller is off the visual thread.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.core.JfxMoveAbility;
import com.fm.desktop.common.core.PaneToShowPopupOfMainWnd;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.WindowForJfxMoveAbilityHelper;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.CircleButtonAction;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;
import com.fm.desktop.common.core.interfaces.IStage;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.simple.design1.component.controllers.component.hints.HintConstants2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.hints.HintPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.hints.HintType2024Sd1;
import com.fm.desktop.simple.design1.core.enums.SwitchWindowSourceSd1;
import com.fm.lib.app.AppManager;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class HeaderForEnterKeyPane2024Sd1 extends AnchorPane {

    // region CONSTANTS
    private static final String TAG = HeaderForEnterKeyPane2024Sd1.class.getName();

    /**
     * Insets of hBoxCont inside this pane, applied in init together with
     * HBOX_CONT_ANCHOR_LEFT_RIGHT (26) on both sides, so the row sits 23 from the top and 8 from
     * the bottom.
     */
    private static final double HBOX_CONT_ANCHOR_TOP = 23;
    private static final double HBOX_CONT_ANCHOR_BOTTOM = 8;

    /**
     * Height of the 1-wide spacer placed above the logo pane in the left column, pushing the logo
     * 10 down from the top of that column.
     */
    private static final double EMPTY_SPACE_BEFORE_LOGO_FM_FT_PHONES_PANE_HEIGHT = 10;

    /**
     * Hover time before a button's hint appears; each hinted button gets its own PauseTransition
     * of this length in createCircleButton.
     */
    public static final double HINT_TIMER_DELAY_MS = 500; // in ms
    private static final long TOOLTIP_ACTIVATION_DELAY = 250;
    // endregion CONSTANTS

    // region DATA
    // Header: createHBoxContFtChilds
    private HBox hBoxCont = null; // Child: AnchorPane
    // Header: createVBoxContForLogoFtVersionFtChilds
    private VBox vBoxContForLogoFtVersion; // Child: hBoxCont

    /**
     * Second child of the left column, after the top spacer and before the version spacer and
     * label.
     */
    private LogoFmFtPhonesFlowPaneSd1 logoFmFtPhonesPane = null; // Child: vBoxContForLogoFtVersion

    private Label versionLabel; // Child: vBoxContForLogoFtVersion

    /**
     * Only row child with Hgrow ALWAYS, so it takes all spare width and keeps the buttons pushed
     * to the right edge.
     */
    private NameFtAddrPane2024Sd1 nameFtAddrPane2024; // Child: hBoxCont

    private CircleButton showCasesOfCollapsingButton;

    /**
     * Kept as a field so updateStyleForInformationCircleButton can restyle it later; the other two
     * buttons are not kept.
     */
    private CircleButton informationCircleButton; // Information Button

    /**
     * Built once in createHBoxContFtChilds but never placed in the row; it is shown as a popup
     * over the main window's root pane and receives place id, statuses and alerts through the
     * public update methods.
     */
    private InformationPane2024Sd1 informationPane; // InformationPane, Information for Customer

    // endregion DATA

    // region IoC

    /**
     * Create header pane for the enter key pane.
     *
     * @return new instance of HeaderForEnterKeyPane2024Sd1.
     */
    public static HeaderForEnterKeyPane2024Sd1 createInstance() throws Throwable {
        // All building happens off the visual thread, so the constructor and init inherit this
        // requirement.
        ThreadType.checkNoVisualThread();

        HeaderForEnterKeyPane2024Sd1 headerPane = new HeaderForEnterKeyPane2024Sd1();
        // Drops any stylesheets on the new pane; the header's CSS file is registered with the
        // shared StyleController instead of being attached here.
        headerPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/headerForEnterKeyPane2024Sd1.css");
        // This style class is the root selector that the registered CSS file is matched against.
        headerPane.getStyleClass().add("root-pane-header-for-ekp2024-sd1");

        return headerPane;
    }
    //-----------------------------------------------------------------------------------------------------------------

    private HeaderForEnterKeyPane2024Sd1() throws Throwable {
        // All children are built here, so once createInstance returns, every field except
        // showCasesOfCollapsingButton has been assigned.
        init();
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion IoC

    // region INIT
    protected void init() throws Throwable {
        // init is protected and may be reached from a subclass, so the thread rule is checked
        // again here.
        ThreadType.checkNoVisualThread();

        // Speed settings and window-moving behavior are applied to this pane before any child
        // exists.
        createSettingsForMe();

        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);

        // Pins the row to all four edges of this pane with top 23, left 26, bottom 8 and right 26,
        // so the row resizes with the header.
        getJavaFxUtilsIV().setAnchors(
                this,
                hBoxCont,
                HBOX_CONT_ANCHOR_TOP, HBOX_CONT_ANCHOR_LEFT_RIGHT,
                HBOX_CONT_ANCHOR_BOTTOM, HBOX_CONT_ANCHOR_LEFT_RIGHT
        );
    }
    //-----------------------------------------------------------------------------------------------------------------

    // Header: init
    protected HBox createHBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = getJavaFxUtilsIV().overrideStyle(
                new HBox(),
                "hbox-cont-header-for-ekp2024-sd1"
        );

        // The left column is built first so it sits at the start of the row.
        vBoxContForLogoFtVersion = createVBoxContForLogoFtVersionFtChilds();
        hBox.getChildren().add(vBoxContForLogoFtVersion);

        // Fixed spacer 40 wide and 1 high between the left column and the name pane; the same
        // helper pins min, pref and max to these sizes.
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        nameFtAddrPane2024 = NameFtAddrPane2024Sd1.createInstance();
        hBox.getChildren().add(nameFtAddrPane2024);
        HBox.setHgrow(nameFtAddrPane2024, Priority.ALWAYS);

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        // Adds the five nodes returned (info button, spacer, cabinet button, spacer, tray button)
        // in that order after the second 40-wide spacer.
        List<Node> buttonsGroup = createButtonsGroup();
        hBox.getChildren().addAll(buttonsGroup);

        // Created after the buttons but before the row is returned, so the info button's click
        // handler can use it once the header is shown.
        informationPane = InformationPane2024Sd1.createInstance(true);

        return hBox;
    }
    //-----------------------------------------------------------------------------------------------------------------

    // Header: createHBoxContFtChilds
    private VBox createVBoxContForLogoFtVersionFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        VBox vBox = getJavaFxUtilsIV().overrideStyle(
                new VBox(),
                "vbox-cont-for-logo-build-num-for-ekp2024-sd1"
        );
        // Top spacer of the column; width 1 keeps it from widening the column.
        vBox.getChildren().add(createEmptyPane(1.0, EMPTY_SPACE_BEFORE_LOGO_FM_FT_PHONES_PANE_HEIGHT));

        logoFmFtPhonesPane = LogoFmFtPhonesFlowPaneSd1.createInstance();
        vBox.getChildren().add(logoFmFtPhonesPane);
        // Create spacer pane before version label
        vBox.getChildren().add(createEmptyPane(1.0, EMPTY_SPACE_BEFORE_VERSION_LABEL_HEIGHT));
        // Create Label with Version
        versionLabel = createVersionLabel();
        vBox.getChildren().add(versionLabel);

        return vBox;
    }
    //-----------------------------------------------------------------------------------------------------------------

    private Label createVersionLabel() throws Throwable {
        // Prefixes the build's version name, so a version name of 3.2 shows as "v 3.2".
        String labelText = "v " + BuildConfigHelper.getInstance().getVersionName();
        Label versionLabel = getJavaFxUtilsIV().overrideStyle(
                new Label(labelText),
                "version-label-for-ekp2024-sd1"
        );
        return versionLabel;
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected IMainStageRootPane getIMainStageRootPane() {
        // Root pane of the main window, where popups such as hints and the information pane are
        // added and removed.
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion INIT

    // region CHANGE STATES

    private void changeStateInformationPane(CircleButton informationCircleButton) throws Throwable {
        // Called from the info button's click handler, which runs on the visual thread.
        ThreadType.checkVisualThread();
        // Wraps the main window's root pane as the surface on which the popup is shown.
        PaneToShowPopupOfMainWnd paneToShowPopup = new PaneToShowPopupOfMainWnd(getIMainStageRootPane());
        // Hands the button and the prebuilt information pane to the static helper, which takes
        // care of showing it and catching its own errors.
        InformationPane2024Sd1.showInformationPane2024AsSafe(
                paneToShowPopup, informationCircleButton,
                informationPane,
                true
        );
    }
    //-----------------------------------------------------------------------------------------------------------------

    private void showInformationPane(CircleButton informationCircleButton) throws Throwable {
        // Rebuild
        updateInformationPaneView();

        // Coordinates refresh, after updating of size
        updateInformationPaneCoordinates(informationCircleButton);

        // Display
        getIMainStageRootPane().showDialogPanel(informationPane);
    }
    //-----------------------------------------------------------------------------------------------------------------

    private void hideInformationPane() throws Throwable {
        // Removes the information pane from the main window's root pane; it is not destroyed and
        // can be shown again.
        getIMainStageRootPane().removeAnyChild(informationPane);
    }
    //-----------------------------------------------------------------------------------------------------------------

    // showInformationPane
    private void updateInformationPaneView() throws Throwable {
        // Rebuilds the pane's content before showInformationPane reads its size to position it.
        informationPane.rebuildPane(true);
    }
    //-----------------------------------------------------------------------------------------------------------------

    // showInformationPane
    private void updateInformationPaneCoordinates(CircleButton informationCircleButton) throws Throwable {
        // The wrapped work runs later as a visual-updater event, and RunnableAsSafe passes any
        // error to the app logger instead of letting it escape.
        RunnableAsSafe runnable = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();

            final boolean topSided = true;

            // The point is worked out from the button's position with the pane placed above the
            // button.
            PointFM pointFM = informationPane.determineCoordinates(informationCircleButton, topSided);

            // Example: a computed point of (120, 40) gives layoutX 120 and layoutY 41, because
            // EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON is 1.
            informationPane.setLayoutX(pointFM.getX());
            // small extra shift, to put a better look
            informationPane.setLayoutY(pointFM.getY() + EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
        });

        // The event type tells the visual updater which kind of update the runnable performs.
        VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(
                VisualUpdaterEventType.updateInformationPaneCoordinates, runnable
        );

        getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
    }
    //-----------------------------------------------------------------------------------------------------------------

    private void showHintPaneAsSafe(CircleButton circleButton) {
        try {
            // Reached from the hover PauseTransition's onFinished handler, which JavaFX runs on
            // the visual thread.
            ThreadType.checkVisualThread();

            // Only queues the position work, so the hint is added to the root pane before its
            // final coordinates are set.
            updateHintPaneCoordinates(circleButton);
            getIMainStageRootPane().showDialogPanel(circleButton.getHintPane());
        } catch (Throwable error) {
            // Any failure is logged and swallowed, so a broken hint never disturbs the button's
            // click or hover handling.
            getAppLogger().logError(TAG, "", error);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------

    // createCircleButton
    private void hideHintPane(CircleButton circleButton) throws Throwable {
        // Called on every mouse exit, whether or not the hint was shown.
        getIMainStageRootPane().removeAnyChild(circleButton.getHintPane());
    }
    //-----------------------------------------------------------------------------------------------------------------

    // showHintPaneAsSafe
    private void updateHintPaneCoordinates(CircleButton circleButton) throws Throwable {
        RunnableAsSafe runnable = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();

            // The cast holds because createCircleButton attaches only HintPane2024Sd1 instances
            // and only to buttons that have hover handlers.
            HintPane2024Sd1 hintPane = (HintPane2024Sd1) circleButton.getHintPane();
            final boolean topSided = true;

            // Same placement rule as the information pane: the hint goes above its button.
            PointFM pointFM = hintPane.determineCoordinates(circleButton, topSided);

            // set on the visual thread: the shown hint's first layout pass would reset it to 0, 0
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                // Uses the same 1-pixel downward shift as the information pane.
                hintPane.setLayoutX(pointFM.getX());
                // small extra shift, to put a better look
                hintPane.setLayoutY(pointFM.getY() + EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
            });
        });

        // Goes to the visual updater as a separate event type from the information pane's.
        VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(
                VisualUpdaterEventType.updateHintPaneCoordinates, runnable
        );

        getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
    }
    //-----------------------------------------------------------------------------------------------------------------

    public static void minimizeToTrayWindowAsSafe(CircleButton trayButton, MouseEvent mouseEvent) {
        // Doubles as the tray button's CircleButtonAction through a method reference, so its
        // parameters match (button, mouse event).
        try {
            ThreadType.checkVisualThread();

            // Ignore repeated clicks while a minimize is already in progress
            boolean enableToClick = trayButton.isEnableToClick();
            // The flag works as a one-shot latch: the first click clears it and later clicks do
            // nothing until the background work puts it back.
            if (enableToClick) {
                trayButton.setEnableToClick(false);

                // Consume event
                if (mouseEvent != null) {
                    // The mouse event is null when the method is called without a click, so it is
                    // consumed only when present.
                    mouseEvent.consume();
                }

                // The window work must run off the visual thread, because minimizeWindowEx checks
                // for that.
                AsyncRXTask.doInBackgroundAsSafe(() -> {
                    try {
                        minimizeWindowEx(true, trayButton);

                    } finally {
                        // Placed in finally so the button becomes clickable again even when
                        // minimizing throws.
                        trayButton.setEnableToClick(true);
                    }
                });

            }

        } catch (Throwable error) {
            // Uses the static logger because this method is static and has no header instance.
            getAppLogger().logError(TAG, "", error);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected static void minimizeWindowEx(boolean safePoint, CircleButton depCircleButton) throws Throwable {
        // Runs only from the background task, since part of the work waits on the visual thread.
        ThreadType.checkNoVisualThread();

        IStage mainStage = getIMain().getIMainStage();
        // Window coordinates are saved before anything hides or iconifies the stage.
        getTrayHelper().saveStageCoordsBeforeHideToTray(mainStage);

        // On Windows the stage is hidden to the tray and a tray message is shown; on other systems
        // the stage is only iconified.
        boolean isWindows = getOSValidator().isWindows();
        if (isWindows) {
            getIMain().getISimpleDesign1Provider().hideStageInBackThread();

            // The message text is looked up through AppManager by its string key.
            TrayHelper.getInstance().showMessageAsSafe(AppManager.getInstance().getString(StringKeyFm.minimize_to_tray_message));
        } else {
            // Iconifying is skipped when no main stage is available.
            if (mainStage != null) {
                // setIconified is a JavaFX Stage operation, so it is done on the visual thread and
                // this background thread waits for it to finish.
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    mainStage.setIconified(true);
                });
            }
        }
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected static TrayHelper getTrayHelper() {
        return TrayHelper.getInstance();
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected static OSValidator getOSValidator() {
        return OSValidator.getInstance();
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected static IMain getIMain() {
        return DesktopProvider.getMainWrapper();
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion CHANGE STATES

    // region CREATE STUFF
    // Returns Button and spaces between buttons
    protected List<Node> createButtonsGroup() throws Throwable {
        // Order of the list is the order the nodes appear in the row: info, spacer, cabinet,
        // spacer, tray.
        List<Node> buttonGroup = new ArrayList<>();

        // The info button gets HintType2024Sd1.NONE, so it has no hint pane and no hover handlers.
        informationCircleButton = createCircleButton(
                CircleButtonType.INFO_2_BUTTON,
                (circleButton, mouseEvent) -> {
                    try {
                        changeStateInformationPane(circleButton);
                    } catch (Throwable th) {
                        getAppLogger().logError(TAG, "", th);
                    }
                },
                HintType2024Sd1.NONE
        );
        buttonGroup.add(informationCircleButton);

        // Spacers between buttons are 8 wide and 1 high.
        buttonGroup.add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        Node cabinetButton = createCircleButton(
                CircleButtonType.GO_TO_LK_BUTTON,
                (circleButton, mouseEvent) -> getJavaFxUtilsIV()
                        .publishInMainThreadAsSafeWithWaiting(() -> {
                            String url = "https://" + BuildConfigHelper.getInstance().getCabinetHost();
                            getJavaFxUtilsIV().openHyperlink(url);
                        }),
                HintType2024Sd1.TOP_SIDED
        );
        buttonGroup.add(cabinetButton);

        buttonGroup.add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        // The tray button's action is the static minimizer, which guards against repeated clicks
        // itself.
        Node trayButton = createCircleButton(
                CircleButtonType.GO_TO_TRAY_BUTTON,
                HeaderForEnterKeyPane2024Sd1::minimizeToTrayWindowAsSafe,
                HintType2024Sd1.TOP_SIDED
        );
        buttonGroup.add(trayButton);

        return buttonGroup;
    }
    //-----------------------------------------------------------------------------------------------------------------


    // createButtonsGroup
    private CircleButton createCircleButton(
            CircleButtonType circleButtonType,
            CircleButtonAction circleButtonAction,
            HintType2024Sd1 hintType2024Sd1
    ) throws Throwable {
        // Every button gets one click handler; a hint is added only when the hint type is not
        // NONE.
        CircleButton circleButton = CircleButton.createInstance(circleButtonType);

        // Any error from the action is logged here, so a failing action does not break event
        // dispatch.
        circleButton.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            try {
                circleButtonAction.perform(circleButton, mouseEvent);
            } catch (Throwable th) {
                getAppLogger().logError(TAG, "", th);
            }
        });

        // Hint text and arrow offset are looked up from the button type, so every hinted type
        // needs entries in HintConstants2024Sd1.
        if (hintType2024Sd1 != HintType2024Sd1.NONE) {
            HintPane2024Sd1 hintPane2024Sd1 = HintPane2024Sd1.createInstance(
                    HintConstants2024Sd1.getHintText(circleButtonType),
                    hintType2024Sd1,
                    HintConstants2024Sd1.getArrowShift(circleButtonType)
            );
            circleButton.setHintPane(hintPane2024Sd1);

            // Hint is shown after the pointer rests on the button for a delay
            PauseTransition pauseTransition = new PauseTransition(Duration.millis(HINT_TIMER_DELAY_MS));

            // Each entry restarts the countdown from zero, so moving in and out quickly never adds
            // up to a hint.
            circleButton.addEventHandler(MouseEvent.MOUSE_ENTERED, mouseEvent -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    pauseTransition.playFromStart();
                });
            });
            // Exit both stops the countdown and removes the hint. Example: leaving after 300 ms
            // stops the timer before it finishes, so the hint never appears.
            circleButton.addEventHandler(MouseEvent.MOUSE_EXITED, mouseEvent -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    pauseTransition.stop();
                    hideHintPane(circleButton);
                });
            });
            // Fires only if the pointer stays on the button for the full 500 ms without an exit.
            pauseTransition.setOnFinished(event -> showHintPaneAsSafe(circleButton));
        }

        return circleButton;
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion CREATE STUFF

    // region PROC
    protected void collapseWindowButtonFtPopupClickedProcAsSafe() {
        // Opens the collapse-options popup over the main window's root pane, placed against
        // showCasesOfCollapsingButton and tagged with MAIN_STAGE_MANAGE_EXPANDED_PANE as the
        // source.
        IPaneToShowPopup paneToShowPopup = new PaneToShowPopupOfMainWnd(getIMainStageRootPane());
        CasesOfCollapsePaneSd1.showCasesOfCollapsePaneAsSafe(
                paneToShowPopup,
                showCasesOfCollapsingButton,
                true,
                SwitchWindowSourceSd1.MAIN_STAGE_MANAGE_EXPANDED_PANE
        );
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion PROC

    // region REPAINT
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
    }

    /**
     * Used for every fixed-size gap in the header; all of them share one style class.
     */
    protected Pane createEmptyPane(double prefWidth, double prefHeight) throws Throwable {
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(
                new Pane(),
                "empty-grow-pane-header-for-ekp2024-sd1"
        );

        // Sets the given width and height as the pane's size through the size helper, so flexible
        // neighbors such as the name pane cannot squeeze or stretch the gap.
        getJavaFxUtilsIV().applySizeForMinPrefMax(
                emptyPane,
                prefWidth, prefHeight
        );

        return emptyPane;
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion REPAINT

    // region HELPERS
    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        // The visual updater is reached through the app wrapper; both coordinate methods queue
        // their events here.
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected void createSettingsForMe() {
        // Applied to this pane itself, before any children are added.
        getJavaFxUtilsIV().applyFastSpeed(this);

        // Ties the move behavior to the main window wrapper, so this header is attached to that
        // window through JfxMoveAbility.
        IWindowForJfxMoveAbility windowForJfxMoveAbility = WindowForJfxMoveAbilityHelper
                .createInstance(DesktopProvider.getMainWrapper());

        JfxMoveAbility jfxMoveAbility = new JfxMoveAbility(
                windowForJfxMoveAbility, this
        );
        jfxMoveAbility.addMovingAbility();
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion HELPERS

    //region SIMPLE_DESIGN_1
    public void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) {
        // Guard against the button not having been created yet, for example if an earlier step of
        // createButtonsGroup failed.
        if (informationCircleButton != null) {
            informationCircleButton.applyNewStyle(circleButtonType);
        }
    }

    /**
     * Forwards both values to the name and address pane; the caller must be off the visual thread.
     */
    public void updateAddressAndPointName(
            String address,
            String pointName
    ) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (nameFtAddrPane2024 != null) {
            nameFtAddrPane2024.updateAddressAndPointName(address, pointName);
        }
    }
    //_________________________________________________________________________________________________________________

    public void updatePlaceId(String placeId) throws Throwable {
        // Same off-visual-thread rule as the other update methods; the value only reaches the
        // information pane.
        ThreadType.checkNoVisualThread();

        if (informationPane != null) {
            informationPane.updatePlaceId(placeId);
        }
    }
    //_________________________________________________________________________________________________________________

    public void updateStatuses(
            List<MainViewStatusInfo> mainViewStatusInfos
    ) throws Throwable {
        // The status list is handed on unchanged to the information pane.
        ThreadType.checkNoVisualThread();

        if (informationPane != null) {
            informationPane.updateStatuses(mainViewStatusInfos);
        }
    }
    //_________________________________________________________________________________________________________________

    public void updateAlerts(List<Alert> alerts) throws Throwable {
        // Alerts are shown only inside the information pane.
        ThreadType.checkNoVisualThread();

        if (informationPane != null) {
            informationPane.updateAlerts(alerts);
        }
    }
    //endregion SIMPLE_DESIGN_1

    // region HELPERS
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }
    //-----------------------------------------------------------------------------------------------------------------

    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
    //-----------------------------------------------------------------------------------------------------------------
    // endregion HELPERS

    // region CONSTANTS
    public static final double HBOX_CONT_ANCHOR_LEFT_RIGHT = 26;
    public static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL = 8.0;
    public static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG = 40;
    /**
     * One-pixel offset used both as the height of every spacer and as the downward shift of hint
     * and information popups.
     */
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 1;
    private static final double EMPTY_SPACE_BEFORE_VERSION_LABEL_HEIGHT = 8;
    // endregion CONSTANTS


}
