/*
 * Builds a JavaFX anchor pane whose one horizontal strip shows the current track, a track pane
 * with playback controls, the next track, and three round buttons. The buttons open an information
 * popup, open a web page in the browser, and open a popup of collapse options. The whole child
 * tree is built once in init, which must run off the visual thread. The public update methods,
 * also called off the visual thread, pass player, queue, status and alert data to the child panes
 * they affect. Hover hints on buttons appear after a timer delay and are placed through the app's
 * visual updater.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.ResizableCentralPartImage;
import com.fm.desktop.common.core.PaneToShowPopupOfMainWnd;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.enums.ImageSourceEnum;
import com.fm.desktop.common.core.interfaces.CircleButtonAction;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.simple.design1.component.controllers.component.hints.HintConstants2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.hints.HintPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.hints.HintType2024Sd1;
import com.fm.desktop.simple.design1.core.enums.SwitchWindowSourceSd1;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * Construction goes only through createInstance because the constructor is private; every child
 * pane is created during construction and kept in fields for later updates.
 */
public class UnderTonguePane2024Sd1 extends AnchorPane {
    private static final String TAG = UnderTonguePane2024Sd1.class.getName();

    /**
     * Skin-relative path of the background image; where the image was loaded from decides whether
     * the layer under the content is transparent or gets its own styled background.
     */
    private static final String BG_COLLAPSED_MANAGE_PANE_FROM_SKIN = "win_sd1/drawable/bg_collapsed_manage_pane.png";

    private static final double VBOX_CONT_ANCHOR = 0;

    /**
     * Height of the spacers above and below the horizontal strip; these spacers are 1 px wide.
     */
    private static final double EMPTY_PANE_ON_TOP_BOTTOM_HEIGHT = 15;

    private static final double EMPTY_PANE_ON_LEFT_RIGHT_WIDTH = 33;
    private static final double EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH = 33;
    /**
     * Height of the spacer placed above trackPaneFtButtons, so that pane sits 17 px lower than the
     * track panes beside it.
     */
    private static final double EMPTY_PANE_BEFORE_TRACK_PANE_FT_BUTTONS_HEIGHT = 17;
    /**
     * Subtracted from the computed Y of both the hint pane and the information pane, so each is
     * placed 7 px higher than determineCoordinates returns.
     */
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 7;
    /**
     * Milliseconds the mouse must stay over a button before its hint appears.
     */
    private static final double HINT_TIMER_DELAY_MS = 500;
    private static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL = 8;
    /**
     * Preferred width shared by the current-track and next-track panes.
     */
    private static final double TRACK_PANE_WIDTH_MEDIUM = 300;
    /**
     * Applied as min, pref and max size, so the bottom spacer is fixed at 1 by 34.
     */
    private static final PointFM EMPTY_BOTTOM_PANE_SIZE = new PointFM(1, 34);
    /**
     * Corner radius passed to the background image.
     */
    private static final double ROUND_CORNERS_PX = 16;

    private VBox vBoxCont;

    private ResizableCentralPartImage resizableCentralPartImage = null;

    private VBox vBoxGroup;
    private HBox hBoxCont = null;
    private CurrPlayingTrackPaneForCollapsedSd1 currPlayPane;
    private VBox vBoxForTrackPaneFtButtons;
    private TrackPaneFtButtons2024Sd1 trackPaneFtButtons;
    private CurrPlayingTrackPaneForCollapsedSd1 nextPlayPane;

    // for show pane with Manage windows
    private CircleButton showCasesOfCollapsingButton;
    private Pane emptyBottomPane;

    protected DefaultStatePane2024Sd1 defaultStatePane;

    private CircleButton informationCircleButton;
    private InformationPane2024Sd1 informationPane;

    /**
     * Clears the pane's own stylesheets, registers the stylesheet through StyleController, then
     * adds the root style class; it must be called off the visual thread, as init also checks.
     */
    public static UnderTonguePane2024Sd1 createInstance(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        UnderTonguePane2024Sd1 underTonguePane = new UnderTonguePane2024Sd1(defaultStatePane);
        underTonguePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/underTonguePane2024Sd1.css");
        underTonguePane.getStyleClass().add("root-pane-under-tongue-pane2024-sd1");
        return underTonguePane;
    }

    private UnderTonguePane2024Sd1(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }

    /**
     * Order matters: defaultStatePane is stored before the tree is built, because
     * createVBoxForTrackPaneFtButtonsFtChilds passes it to the track pane.
     */
    protected void init(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.defaultStatePane = defaultStatePane;

        createSettingsForMe();

        // Anchors of 0 on all four sides make vBoxCont fill this pane whatever size it is given.
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR,
                VBOX_CONT_ANCHOR);

        // The information pane is created last and is not added to this tree; it is shown only as
        // a popup from the info button, and until this line runs the update methods skip it
        // through their null checks.
        informationPane = InformationPane2024Sd1.createInstance(false);
    }

    /**
     * Stacks the background layer with its content above the fixed 34 px bottom spacer.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-under-tongue-pane2024-sd1");

        // Also sets the layerUnderImageFtVBoxGroup field, which this method uses to build the
        // tree.
        layerUnderImageFtVBoxGroup = createLayerUnderImageFtVBoxGroup();
        vBox.getChildren().add(layerUnderImageFtVBoxGroup);

        emptyBottomPane = getJavaFxUtilsIV().overrideStyle(new Pane(),
                "empty-bottom-pane-under-tongue-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyBottomPane, EMPTY_BOTTOM_PANE_SIZE);
        vBox.getChildren().add(emptyBottomPane);

        return vBox;
    }

    private AnchorPane layerUnderImageFtVBoxGroup; // will be either transparent or with image

    /**
     * Builds an anchor pane that may hold the background image behind vBoxGroup; both children are
     * anchored to all edges so they share the same bounds.
     */
    protected AnchorPane createLayerUnderImageFtVBoxGroup() throws Throwable {
        ThreadType.checkNoVisualThread();

        AnchorPane layerAnchorPane = new AnchorPane();

        // Clearing removes the default style class, so only the one chosen below applies.
        layerAnchorPane.getStyleClass().clear();// pls, don't add extra class!
        resizableCentralPartImage = ResizableCentralPartImage.createInstance(getAppLogger(), "",
                BG_COLLAPSED_MANAGE_PANE_FROM_SKIN, ROUND_CORNERS_PX);

        ImageSourceEnum imageSourceEnum = resizableCentralPartImage.getImageSourceEnum();
        // In JavaFX, children added later are drawn on top, so the image must be added before
        // vBoxGroup to stay behind it. Its pref size of 1 by 1 stops it from enlarging the layer,
        // and the zero anchors then stretch it to whatever size the content gives.
        if (imageSourceEnum == ImageSourceEnum.SKIN_FOLDER) {
            // first place resizableCentralPartImage and only then vBoxGroup!

            resizableCentralPartImage.setPrefSize(1, 1);
            // anti-resize
            layerAnchorPane.getChildren().add(resizableCentralPartImage);
            getJavaFxUtilsIV().setAnchors(layerAnchorPane, resizableCentralPartImage, 0, 0, 0, 0);

            layerAnchorPane.getStyleClass().add("layer-anchor-pane-under-tongue-pane2024-transparent-sd1");
        } else {
            // When the image does not come from the skin folder, it is not added, and the layer
            // takes the styled background instead.
            layerAnchorPane.getStyleClass().add("layer-anchor-pane-under-tongue-pane2024-sd1");
        }

        vBoxGroup = createVboxGroup();
        layerAnchorPane.getChildren().add(vBoxGroup);
        getJavaFxUtilsIV().setAnchors(layerAnchorPane, vBoxGroup, 0, 0, 0, 0);

        return layerAnchorPane;
    }

    /**
     * A 15 px spacer, the horizontal strip, then another 15 px spacer, each spacer 1 px wide.
     */
    protected VBox createVboxGroup() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-group-under-tongue-pane2024-sd1");

        Pane emptyPaneOnTop = createEmptyPane(1D, EMPTY_PANE_ON_TOP_BOTTOM_HEIGHT);
        vBox.getChildren().add(emptyPaneOnTop);

        hBoxCont = createHBoxContFtChilds();
        vBox.getChildren().add(hBoxCont);

        Pane emptyPaneOnBottom = createEmptyPane(1D, EMPTY_PANE_ON_TOP_BOTTOM_HEIGHT);
        vBox.getChildren().add(emptyPaneOnBottom);

        return vBox;
    }

    /**
     * Left to right: 33 px spacer, current track (300 pref), spacer, track pane with buttons,
     * spacer, next track (300 pref), spacer, buttons, 33 px spacer. Only the track-pane column has
     * Hgrow ALWAYS, so all extra width goes to it.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-under-tongue-pane2024-sd1");

        Pane emptyPaneOnLeft = createEmptyPane(EMPTY_PANE_ON_LEFT_RIGHT_WIDTH, 1D);
        hBox.getChildren().add(emptyPaneOnLeft);

        currPlayPane = CurrPlayingTrackPaneForCollapsedSd1.createInstance(true);
        currPlayPane.updatePlayingNowHeaderLabelWrapper(Localization.getString(StringKeyFm.playing_now));
        currPlayPane.setPrefWidth(TRACK_PANE_WIDTH_MEDIUM);
        hBox.getChildren().add(currPlayPane);

        Pane emptyPaneAfterCurrPlaying = createEmptyPane(EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH, 1D);
        hBox.getChildren().add(emptyPaneAfterCurrPlaying);

        vBoxForTrackPaneFtButtons = createVBoxForTrackPaneFtButtonsFtChilds();
        hBox.getChildren().add(vBoxForTrackPaneFtButtons);
        HBox.setHgrow(vBoxForTrackPaneFtButtons, Priority.ALWAYS);

        Pane emptyPaneAfterTrackPaneFtButtons = createEmptyPane(EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH, 1D);
        hBox.getChildren().add(emptyPaneAfterTrackPaneFtButtons);

        nextPlayPane = createNextPlayPane();
        nextPlayPane.setPrefWidth(TRACK_PANE_WIDTH_MEDIUM);
        // Fills the next-track pane from an empty TotalMainQTrack until a real next track arrives.
        updateNextTrack(new TotalMainQTrack());
        hBox.getChildren().add(nextPlayPane);

        Pane emptyPaneAfterNextPlay = createEmptyPane(EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH, 1D);
        hBox.getChildren().add(emptyPaneAfterNextPlay);

        List<Node> buttons = createButtonsGroup();
        hBox.getChildren().addAll(buttons);

        Pane emptyPaneOnRight = createEmptyPane(EMPTY_PANE_ON_LEFT_RIGHT_WIDTH, 1D);
        hBox.getChildren().add(emptyPaneOnRight);

        return hBox;
    }

    /**
     * Same pane type as the current track, created with false and given the next-track header
     * text.
     */
    protected CurrPlayingTrackPaneForCollapsedSd1 createNextPlayPane() throws Throwable {
        CurrPlayingTrackPaneForCollapsedSd1 nextPlayPaneLoc = CurrPlayingTrackPaneForCollapsedSd1.createInstance(false);
        nextPlayPaneLoc.updatePlayingNowHeaderLabelWrapper(Localization.getString(StringKeyFm.next_track_text));
        return nextPlayPaneLoc;
    }

    /**
     * Looked up through DesktopProvider on every call, not cached.
     */
    protected IMainStageRootPane getIMainStageRootPane() {
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }

    /**
     * Must run on the visual thread; each click wraps the main root pane as a popup host and
     * passes the one informationPane instance built in init, anchored to the clicked button.
     */
    private void changeStateInformationPane(CircleButton circleButton) throws Throwable {
        ThreadType.checkVisualThread();

        PaneToShowPopupOfMainWnd paneToShowPopupOfMainWnd = new PaneToShowPopupOfMainWnd(getIMainStageRootPane());
        InformationPane2024Sd1.showInformationPane2024AsSafe(paneToShowPopupOfMainWnd, circleButton,
                this.informationPane, false);
    }

    /**
     * Counts the information pane as visible only when it is non-null and is attached to some
     * window.
     */
    public boolean isInformationPaneVisible() {
        boolean visibleInfoPane = false;
        if (informationPane != null) {
            Window window = getJavaFxUtilsIV().getWindowByComponent(informationPane);
            if (window != null) {
                visibleInfoPane = true;
            }
        }
        return visibleInfoPane;
    }

    /**
     * Any throwable from placing or showing the hint is logged and swallowed, so a failed hint
     * does not escape the timer callback.
     */
    private void showHintPaneAsSafe(CircleButton circleButton) {
            try {
                updateHintPaneCoordinates(circleButton);

                getIMainStageRootPane().showDialogPanel( circleButton.getHintPane() );
            } catch (Throwable ex) {
                getAppLogger().logError(TAG, "",ex);
            }
    }

    /**
     * Removes the button's hint pane from the main root pane.
     */
    private void hideHintPane(CircleButton circleButton) {
        getIMainStageRootPane().removeAnyChild(circleButton.getHintPane());
    }

    /**
     * Only queues the repositioning as a visual updater event; the queued runnable asserts it is
     * not on the visual thread. Example: determineCoordinates returning (120, 60) gives layout
     * (120, 53).
     */
    private void updateHintPaneCoordinates(CircleButton circleButton) throws Throwable {
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();
            HintPane2024Sd1 hintPane = (HintPane2024Sd1) circleButton.getHintPane();
            PointFM coords = hintPane.determineCoordinates(circleButton, false);
            hintPane.setLayoutX(coords.getX());
            hintPane.setLayoutY(coords.getY() - EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
        });
        VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(VisualUpdaterEventType.updateHintPaneCoordinates,
                runnableAsSafe);
        getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
    }

    /**
     * Three buttons separated by 8 px spacers; only the web button gets a hint (BOTTOM_SIDED), the
     * other two use NONE.
     */
    protected List<Node> createButtonsGroup() throws Throwable {
        List<Node> group = new ArrayList<>();

        informationCircleButton = createCircleButton(CircleButtonType.INFO_2_BUTTON,
                (circleButton, mouseEvent) -> {
                    try {
                        changeStateInformationPane(circleButton);
                    } catch (Throwable ex) {
                        getAppLogger().logError(TAG, "", ex);
                    }
                }, HintType2024Sd1.NONE);
        group.add(informationCircleButton);

        Pane emptyPaneBetweenButtons1 = createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, 1D);
        group.add(emptyPaneBetweenButtons1);

        // Builds the address from the https scheme plus the cabinet host from build config and
        // opens it through the utils wrapper.
        Runnable runnable = () -> getJavaFxUtilsIV()
                .openHyperlink("https://" + BuildConfigHelper.getInstance().getCabinetHost());

        // The click hands the runnable to publishInMainThreadAsSafeWithWaiting, which takes its
        // name from running on the main thread and waiting.
        CircleButton showWebVersionButton = createCircleButton(CircleButtonType.GO_TO_LK_BUTTON,
                (circleButton, mouseEvent) -> getJavaFxUtilsIV()
                        .publishInMainThreadAsSafeWithWaiting(runnable),
                HintType2024Sd1.BOTTOM_SIDED);
        group.add(showWebVersionButton);

        Pane emptyPaneBetweenButtons2 = createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, 1D);
        group.add(emptyPaneBetweenButtons2);

        // Kept in a field because the collapse handler anchors its popup to this button.
        showCasesOfCollapsingButton = createCircleButton(CircleButtonType.COLLAPSE_WINDOW_BUTTON_FT_POPUP,
                (circleButton, mouseEvent) -> collapseWindowButtonFtPopupClickedProcAsSafe(),
                HintType2024Sd1.NONE);
        group.add(showCasesOfCollapsingButton);

        return group;
    }

    /**
     * Creates a new popup host on every click and opens the collapse options popup at
     * showCasesOfCollapsingButton, tagged with the main-stage source.
     */
    protected void collapseWindowButtonFtPopupClickedProcAsSafe() {
        IPaneToShowPopup iPaneToShowPopup = new PaneToShowPopupOfMainWnd(getIMainStageRootPane());
        CasesOfCollapsePaneSd1.showCasesOfCollapsePaneAsSafe(iPaneToShowPopup, showCasesOfCollapsingButton, false,
                SwitchWindowSourceSd1.MAIN_STAGE_MANAGE_COLLAPSED_PANE);
    }

    /**
     * Every click runs the given action, with any throwable logged. When hintType is NONE, no hint
     * pane, timer or hover handlers are attached.
     */
    private CircleButton createCircleButton(CircleButtonType circleButtonType,
            CircleButtonAction circleButtonAction, HintType2024Sd1 hintType) throws Throwable {
        CircleButton circleButton = CircleButton.createInstance(circleButtonType);
        circleButton.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            try {
                circleButtonAction.perform(circleButton, event);
            } catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            }
        });

        if (hintType != HintType2024Sd1.NONE) {
            HintPane2024Sd1 informationHintPane = HintPane2024Sd1.createInstance(HintConstants2024Sd1.getHintText(circleButtonType), hintType,
                    HintConstants2024Sd1.getArrowShift(circleButtonType));
            circleButton.setHintPane(informationHintPane);

            // the hint is shown only after the mouse has stayed over the button for the delay
            PauseTransition pauseTransition = new PauseTransition(Duration.millis(HINT_TIMER_DELAY_MS));
            // Entering restarts the timer from zero, so leaving and re-entering resets the full
            // delay.
            circleButton.addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> pauseTransition.playFromStart());
            });
            // Leaving stops the timer, cancelling a hint that has not appeared yet, and removes a
            // hint that is already shown.
            circleButton.addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    pauseTransition.stop();
                    hideHintPane(circleButton);
                });
            });

            // Runs only when the full delay has passed without the mouse leaving.
            pauseTransition.setOnFinished((ActionEvent event) -> {
                showHintPaneAsSafe(circleButton);
            });
        }
        return circleButton;
    }

    /**
     * A 17 px spacer followed by the track pane with buttons.
     */
    protected VBox createVBoxForTrackPaneFtButtonsFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(),
                "vbox-for-track-pane-ft-buttons-group-under-tongue-pane2024-sd1");

        Pane emptyPaneBeforeTrackPaneFtButtons = createEmptyPane(1D, EMPTY_PANE_BEFORE_TRACK_PANE_FT_BUTTONS_HEIGHT);
        vBox.getChildren().add(emptyPaneBeforeTrackPaneFtButtons);

        // Receives defaultStatePane, which init has already stored.
        trackPaneFtButtons = TrackPaneFtButtons2024Sd1.createInstance(defaultStatePane, true);

        vBox.getChildren().add(trackPaneFtButtons);

        return vBox;
    }

    /**
     * Off the visual thread; repaints only children that exist, the track pane with buttons and
     * the background image.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.repaintMe();
        }

        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.repaintMe();
        }

        if (resizableCentralPartImage != null) {
            resizableCentralPartImage.repaintMe();
        }
    }

    /**
     * Position and duration go only to the track pane with buttons.
     */
    public void updatePlayerPosition(long position, long totalDuration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.updatePlayerPosition(position, totalDuration);
        }
    }

    /**
     * The current-track pane and the track pane with buttons both get the same info; the
     * next-track pane is fed only by updateNextTrack.
     */
    public void updatePlayerInfo(MainViewPlayerInfo mainViewPlayerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (currPlayPane != null) {
            currPlayPane.updatePlayerInfo(mainViewPlayerInfo);
        }

        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.updatePlayerInfo(mainViewPlayerInfo);
        }
    }

    /**
     * Wraps the queued track in a MainViewPlayerInfo so the next-track pane can reuse the same
     * update path as the current one.
     */
    public void updateNextTrack(TotalMainQTrack totalMainQTrack) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (nextPlayPane != null) {
            MainViewPlayerInfo mainViewPlayerInfo = new MainViewPlayerInfo(totalMainQTrack);
            nextPlayPane.updatePlayerInfo(mainViewPlayerInfo);
        }
    }

    /**
     * Every spacer gets the same style class; size is set only when both width and height are
     * non-null. Example: (33, 1) gives a fixed 33 px wide strip, 1 px tall.
     */
    protected Pane createEmptyPane(Double width, Double height) throws Throwable {
        Pane emptyPaneOnTop = getJavaFxUtilsIV().overrideStyle(new Pane(),
                "empty-pane-on-top-bottom-under-tongue-pane2024-sd1");
        if (width != null && height != null) {
            getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneOnTop, width, height);
        }
        return emptyPaneOnTop;
    }

    /**
     * Changes the info button's look to the given type; does nothing before the buttons are built.
     */
    public void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) {
        if (informationCircleButton != null) {
            informationCircleButton.applyNewStyle(circleButtonType);
        }
    }

    /**
     * Each information-pane update is a no-op until init has created the pane.
     */
    public void updatePlaceId(String placeId) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (informationPane != null) {
            informationPane.updatePlaceId(placeId);
        }
    }

    public void updateStatuses(List<MainViewStatusInfo> listMainViewStatusInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (informationPane != null) {
            informationPane.updateStatuses(listMainViewStatusInfo);
        }
    }

    /**
     * After the alerts change, the pane is repositioned against the info button.
     */
    public void updateAlerts(List<Alert> listAlerts) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (informationPane != null) {
            informationPane.updateAlerts(listAlerts);
            updateInformationPaneCoordinates();
        }
    }

    /**
     * Coordinates are computed on the calling non-visual thread, then applied through
     * publishInMainThreadAsSafeWithWaiting; Y is shifted up by the same 7 px as the hints.
     */
    public void updateInformationPaneCoordinates() throws Throwable {
        ThreadType.checkNoVisualThread();

        PointFM coords = informationPane.determineCoordinates(informationCircleButton, false);
        Runnable runnable = () -> {
            informationPane.setLayoutX(coords.getX());
            informationPane.setLayoutY(coords.getY() - EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
        };

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(runnable);
    }

    /**
     * Applies the wrapper's applyFastSpeed setting to this pane before any children are added.
     */
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    /**
     * Fetched from the app wrapper on each call; the hint placement events are queued here.
     */
    protected static VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    /**
     * Each call returns the wrapper's shared instance, which does all the layout, style and thread
     * hand-off helpers here.
     */
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    /**
     * Logger used for every swallowed throwable in click and hint handlers.
     */
    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
