/*
 * Builds a horizontal player bar with back, play/pause and next click targets, fixed-width
 * spacers, a stretching color slider and a current/total time readout. createInstance and init are
 * guarded by ThreadType.checkNoVisualThread, and init builds the tree top-down (vBoxCont, then
 * hBoxCont, then its children), keeping each child in a field. After that, updatePlayerInfo and
 * updatePlayerPosition forward state to the slider and the time pane, and switch the play/pause
 * picture's style class. isPlaying reads that style class back, so the class is the only record of
 * play state here. Clicks are handed to the main presenter obtained from Provider.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.player.CustomPlayer;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class TrackPaneFtButtonsBigWOLikesSd1 extends AnchorPane {

    private final static String TAG = TrackPaneFtButtonsBigWOLikesSd1.class.getName();

    // Consts

    private final static double VBOX_CONT_ANCHOR = 0d;

    private final static PointFM BACK_BUTTON_SIZE = new PointFM(32d, 32d);
    private final static PointFM PLAY_PAUSE_BUTTON_SIZE = new PointFM(32d, 32d);
    private final static PointFM NEXT_BUTTON_SIZE = new PointFM(32d, 32d);

    private final static double EMPTY_PANE_WIDTH = 10d;
    /**
     * Wider gap (10 + 6 = 16) that separates the stretching slider from the time readout.
     */
    private final static double EMPTY_PANE_2_WIDTH = EMPTY_PANE_WIDTH + 6d;

    /**
     * The slider has Hgrow ALWAYS and takes spare width, but this floor keeps it at least 112 wide
     * when the row is tight.
     */
    private final static double COLOR_SLIDER_PANE_MIN_WIDTH = 112d;

    private final static String PLAY_BUTTON_STYLE = "play-button-track-pane-ft-buttons-big-sd1";
    private final static String PAUSE_BUTTON_STYLE = "pause-button-track-pane-ft-buttons-big-sd1";

    // --------------------- Sub panes

    private VBox vBoxCont;

    private HBox hBoxCont; // Includes all other panes

    private Pane backButton;
    private StackPane playPauseButton;
    /**
     * Its style class (play or pause) is what isPlaying inspects, so it must only be restyled
     * through setPlayButtonStyleCore.
     */
    private Pane pictureOfPlayPauseButton; // Child of playPauseButton
    private Pane nextButton;
    private ColorSliderPane2024Sd1 colorSliderPane;
    private TrackTimeDescrPane2024Sd1 trackTimeDescrPane;


    /**
     * The private constructor has already built the whole tree; this then clears the stylesheets,
     * registers the pane's CSS with StyleController, and replaces every style class with the
     * single root class.
     */
    public static TrackPaneFtButtonsBigWOLikesSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        TrackPaneFtButtonsBigWOLikesSd1 trackPaneFtButtonsBigWOLikes = new TrackPaneFtButtonsBigWOLikesSd1();
        trackPaneFtButtonsBigWOLikes.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/trackPaneFtButtonsBigWOLikesSd1.css");
        trackPaneFtButtonsBigWOLikes.getStyleClass().clear();
        trackPaneFtButtonsBigWOLikes.getStyleClass().add("root-pane-track-pane-ft-buttons-big-sd1");
        return trackPaneFtButtonsBigWOLikes;
    }

    private TrackPaneFtButtonsBigWOLikesSd1() throws Throwable {
        init();
    }

    /**
     * Order matters: settings are applied first, then the container is built, added and anchored
     * at 0 on all four sides so it fills this pane.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-track-pane-ft-buttons-big-sd1");
        hBoxCont = createHBoxContFtChilds();
        vBox.getChildren().add(hBoxCont);
        return vBox;
    }

    /**
     * Children in order: back, spacer 10, play/pause, spacer 10, next, spacer 10, slider (grows),
     * spacer 16, time pane; fields are set here so the update methods can reach the children
     * later.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-track-pane-ft-buttons-big-sd1");
        backButton = createBackButton();
        hBox.getChildren().add(backButton);
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_WIDTH));
        playPauseButton = createPlayPauseButton();
        hBox.getChildren().add(playPauseButton);
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_WIDTH));
        nextButton = createNextButton();
        hBox.getChildren().add(nextButton);
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_WIDTH));
        colorSliderPane = createColorSliderPane();
        hBox.getChildren().add(colorSliderPane);
        HBox.setHgrow(colorSliderPane, Priority.ALWAYS);
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_2_WIDTH));
        trackTimeDescrPane = TrackTimeDescrPane2024Sd1.createInstance();
        // Seeds the readout so its minimum width is set from the start: "00:00" plus " / 00:00" is
        // 13 characters, and 13 × 7.6 gives 98.8.
        trackTimeDescrPane.updateCurrFtTotalTime("00:00", "00:00");
        hBox.getChildren().add(trackTimeDescrPane);
        return hBox;
    }

    protected ColorSliderPane2024Sd1 createColorSliderPane() throws Throwable {
        ColorSliderPane2024Sd1 colorSliderPaneLoc = ColorSliderPane2024Sd1.createInstance(0, 183000, false);
        // Position starts at 0 until the first updatePlayerPosition or updatePlayerInfo call.
        colorSliderPaneLoc.setNewCurrValue(0L);
        colorSliderPaneLoc.setMinWidth(COLOR_SLIDER_PANE_MIN_WIDTH);
        return colorSliderPaneLoc;
    }

    protected StackPane createPlayPauseButton() throws Throwable {
        StackPane stackPane = getJavaFxUtilsIV().overrideStyle(new StackPane(), "root-stack-pane-track-pane-ft-buttons-big-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(stackPane, PLAY_PAUSE_BUTTON_SIZE);
        pictureOfPlayPauseButton = new Pane();
        // Starts in the not-playing (play) style; the returned pane is the same object, so the
        // reassignment keeps the field unchanged.
        pictureOfPlayPauseButton = setPlayButtonStyleCore(pictureOfPlayPauseButton, false);
        stackPane.getChildren().add(pictureOfPlayPauseButton);
        // The button stays disabled until the background toggle has finished
        stackPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Disabling blocks further clicks, so repeated clicks cannot queue several toggles
                // while the presenter call runs in the background.
                stackPane.setDisable(true);
                AsyncRXTask.doInBackgroundHardAsSafe(() -> {
                    try {
                        Provider.getAppWrapper().getMainPresenter().onPlayPauseClick();
                    } finally {
                        // Re-enabling sits in finally so the button comes back even if
                        // onPlayPauseClick throws, and it goes through the main thread because
                        // this code runs on a background task.
                        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> stackPane.setDisable(false));
                    }
                });
            }
        });
        return stackPane;
    }

    protected Pane createBackButton() throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "back-button-track-pane-ft-buttons-big-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, BACK_BUTTON_SIZE);
        pane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Unlike play/pause, back and next call the presenter directly in the click
                // handler and are never disabled.
                Provider.getAppWrapper().getMainPresenter().onPrevTrackClick();
            }
        });
        return pane;
    }

    protected Pane createNextButton() throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "next-button-track-pane-ft-buttons-big-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, NEXT_BUTTON_SIZE);
        pane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                Provider.getAppWrapper().getMainPresenter().onNextTrackClick();
            }
        });
        return pane;
    }

    protected Pane createEmptyPane(double width) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-track-pane-ft-buttons-big-sd1");
        // Spacers are fixed-width and only 1 high, so they add horizontal gaps without affecting
        // the row height.
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, 1d);
        return pane;
    }

    public void setPlayButtonStyle(boolean playing) throws Throwable {
        setPlayButtonStyleCore(pictureOfPlayPauseButton, playing);
    }

    /**
     * setPlaying true applies the pause style (the button then offers pause) and false applies the
     * play style; a null pane is skipped and returned as null. The change is published to the main
     * thread with the waiting variant, and the size is re-applied with the style.
     */
    protected Pane setPlayButtonStyleCore(Pane pictureOfPlayPauseButtonLoc, boolean setPlaying) throws Throwable {
        if (pictureOfPlayPauseButtonLoc != null) {
            String style = PLAY_BUTTON_STYLE;
            if (setPlaying) {
                style = PAUSE_BUTTON_STYLE;
            }
            String finalStyle = style;
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                getJavaFxUtilsIV().applySizeForMinPrefMax(pictureOfPlayPauseButtonLoc, PLAY_PAUSE_BUTTON_SIZE);
                getJavaFxUtilsIV().overrideStyle(pictureOfPlayPauseButtonLoc, finalStyle);
            });

        }
        return pictureOfPlayPauseButtonLoc;
    }

    public boolean isPlaying() throws Throwable {
        boolean playing = false;
        // Playing means the pause style class is present; any other state reads as not playing.
        if (pictureOfPlayPauseButton.getStyleClass().contains(PAUSE_BUTTON_STYLE)) {
            playing = true;
        }
        return playing;
    }

    /**
     * Re-sets the slider to its own current value, which makes it redraw without changing
     * position.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
        if (colorSliderPane != null) {
            colorSliderPane.setNewCurrValue(colorSliderPane.getCurrValueMs());
        }
    }

    /**
     * The same position and duration go to both children, so the text readout and the slider stay
     * in step.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (trackTimeDescrPane != null) {
            trackTimeDescrPane.updatePlayerPosition(position, duration);
        }
        if (colorSliderPane != null) {
            colorSliderPane.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        // A null playerInfo leaves the button style as it is but is still passed on; the time pane
        // ignores null.
        if (playerInfo != null) {
            setPlayButtonStyle(playerInfo.isPlaying);
        }
        if (trackTimeDescrPane != null) {
            trackTimeDescrPane.updatePlayerInfo(playerInfo);
        }
        if (colorSliderPane != null) {
            colorSliderPane.updatePlayerInfo(playerInfo);
        }
    }

    protected CustomPlayer getCustomPlayer() {
        return Provider.getAppWrapper().getPlayer();
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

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
