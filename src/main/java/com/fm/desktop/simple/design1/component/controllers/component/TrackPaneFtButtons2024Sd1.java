/*
 * Builds a player control bar: back, play/pause and next buttons, a seek slider that grows with
 * the width, and a track-time pane, all in an HBox inside a VBox that is anchored to fill this
 * pane. Construction runs off the visual thread through createInstance, then the constructor, then
 * init. Button clicks are forwarded to the main presenter. When the current track is an
 * audio-order track, the clicks also ask the DefaultStatePane to show its center pane. Callers
 * push state through updatePlayerInfo and updatePlayerPosition. isPlaying reads the state back
 * from the play/pause picture's style class, which setPlayButtonStyleCore switches.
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

public class TrackPaneFtButtons2024Sd1 extends AnchorPane {

    /**
     * Logger tag used by showGusliFMCenterPaneAsSafe.
     */
    private static final String TAG = TrackPaneFtButtons2024Sd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0.0;

    private static final PointFM BACK_BUTTON_SIZE = new PointFM(24.0, 24.0);
    private static final PointFM PLAY_PAUSE_BUTTON_SIZE = new PointFM(24.0, 24.0);
    /**
     * The picture is 20x20 inside the 24x24 StackPane. StackPane centers its child by default, so
     * the icon gets a 2-px margin on each side.
     */
    private static final PointFM PICTURE_OF_PLAY_PAUSE_BUTTON_SIZE = new PointFM(20.0, 20.0);
    private static final PointFM NEXT_BUTTON_SIZE = new PointFM(24.0, 24.0);

    private static final double EMPTY_PANE_WIDTH = 10.0;
    private static final double EMPTY_PANE_2_WIDTH = 16.0;

    /**
     * Lower bound for the slider's width while Hgrow ALWAYS lets it take the spare width of the
     * row.
     */
    private static final double COLOR_SLIDER_PANE_MIN_WIDTH = 112.0;

    /**
     * These two classes also store the playing state. The PAUSE class is shown while playing, and
     * isPlaying checks for it.
     */
    private static final String PLAY_BUTTON_STYLE = "play-button-track-pane-ft-buttons2024-sd1";
    private static final String PAUSE_BUTTON_STYLE = "pause-button-track-pane-ft-buttons2024-sd1";

    private VBox vBoxCont;
    private HBox hBoxCont;
    private Pane backButton;
    private StackPane playPauseButton;
    private Pane pictureOfPlayPauseButton;
    private Pane nextButton;
    private ColorSliderPane2024Sd1 colorSliderPane;
    private TrackTimeDescrPane2024Sd1 trackTimeDescrPane;
    private LikeDislikePaneSd1 likeDislikePane;
    /**
     * Passed to ColorSliderPane2024Sd1.createInstance when the slider is built, so it must be set
     * before createVBoxContFtChilds runs.
     */
    private boolean useBlueLineForUnderTonguePane2024 = false;
    /**
     * May be null. showGusliFMCenterPaneAsSafe then does nothing.
     */
    private DefaultStatePane2024Sd1 defaultStatePane;

    /**
     * Only way to obtain an instance, and it must be called off the visual thread. It clears the
     * instance stylesheets and style classes, registers the CSS file and sets the single root
     * class.
     */
    public static TrackPaneFtButtons2024Sd1 createInstance(DefaultStatePane2024Sd1 defaultStatePane, boolean useBlueLineForUnderTonguePane2024) throws Throwable {
        ThreadType.checkNoVisualThread();
        final TrackPaneFtButtons2024Sd1 trackPaneFtButtons = new TrackPaneFtButtons2024Sd1(defaultStatePane, useBlueLineForUnderTonguePane2024);
        trackPaneFtButtons.getStylesheets().clear();

        StyleController.getInstance().addNewStyleClass("/app/styles/trackPaneFtButtons2024Sd1.css");

        trackPaneFtButtons.getStyleClass().clear();
        trackPaneFtButtons.getStyleClass().add("root-pane-track-pane-ft-buttons2024-sd1");

        return trackPaneFtButtons;
    }

    private TrackPaneFtButtons2024Sd1(DefaultStatePane2024Sd1 defaultStatePane, boolean useBlueLineForUnderTonguePane2024) throws Throwable {
        init(defaultStatePane, useBlueLineForUnderTonguePane2024);
    }

    /**
     * Both fields are assigned before the children are built, because createColorSliderPane reads
     * useBlueLineForUnderTonguePane2024.
     */
    protected void init(DefaultStatePane2024Sd1 defaultStatePane, boolean useBlueLineForUnderTonguePane2024) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.defaultStatePane = defaultStatePane;
        this.useBlueLineForUnderTonguePane2024 = useBlueLineForUnderTonguePane2024;

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-track-pane-ft-buttons2024-sd1");

        hBoxCont = createHBoxContFtChilds();
        vBox.getChildren().add(hBoxCont);
        return vBox;
    }

    /**
     * Child order is back, 10 px, play/pause, 10 px, next, 10 px, slider (grows), 16 px, time
     * pane. Button and slider references are kept in fields so that later updates can reach them.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-track-pane-ft-buttons2024-sd1");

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
        trackTimeDescrPane.updateCurrFtTotalTime("00:00", "00:00"); // show defaults until new event comes
        hBox.getChildren().add(trackTimeDescrPane);

        likeDislikePane = LikeDislikePaneSd1.createInstance();
        likeDislikePane.updateLikesCount(1587987, 0);

        return hBox;
    }

    protected ColorSliderPane2024Sd1 createColorSliderPane() throws Throwable {
        final ColorSliderPane2024Sd1 colorSliderPaneLoc = ColorSliderPane2024Sd1.createInstance(0, 183000, useBlueLineForUnderTonguePane2024); // default state until info comes from player
        // Starts the slider at position 0 until player events arrive.
        colorSliderPaneLoc.setNewCurrValue(0L);
        colorSliderPaneLoc.setMinWidth(COLOR_SLIDER_PANE_MIN_WIDTH);
        return colorSliderPaneLoc;
    }

    /**
     * The picture starts in the PLAY style, meaning not playing. The click runs onPlayPauseClick
     * on a background task. The StackPane is disabled during the task to block repeated clicks.
     */
    protected StackPane createPlayPauseButton() throws Throwable {
        StackPane stackPane = getJavaFxUtilsIV().overrideStyle(new StackPane(), "root-stack-pane-track-pane-ft-buttons2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(stackPane, PLAY_PAUSE_BUTTON_SIZE);

        pictureOfPlayPauseButton = new Pane();
        // setPlayButtonStyleCore returns the same pane it receives. It waits for the style to be
        // applied on the main thread, which requires this call to run off the visual thread.
        pictureOfPlayPauseButton = setPlayButtonStyleCore(pictureOfPlayPauseButton, false);

        stackPane.getChildren().add(pictureOfPlayPauseButton);

        stackPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent mouseEvent) {
                stackPane.setDisable(true);

                AsyncRXTask.doInBackgroundHardAsSafe(() -> {
                    try {
                        Provider.getAppWrapper().getMainPresenter().onPlayPauseClick();
                        // Each link of the chain is null-checked before testing isAudioOrderTrack,
                        // so a missing player or track skips the center pane.
                        if (getCustomPlayer()!=null && getCustomPlayer().getCurrentTrack()!=null && getCustomPlayer().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
                            showGusliFMCenterPaneAsSafe();
                        }
                    } finally {
                        // Re-enabling sits in finally and is published to the main thread, so the
                        // button becomes clickable again even if the presenter call throws.
                        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> stackPane.setDisable(false));
                    }
                });
            }
        });
        return stackPane;
    }

    /**
     * Unlike play/pause, the handler calls the presenter directly on the event thread and does not
     * disable the button.
     */
    protected Pane createBackButton() throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "back-button-track-pane-ft-buttons2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, BACK_BUTTON_SIZE);

        pane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent mouseEvent) {
                Provider.getAppWrapper().getMainPresenter().onPrevTrackClick();
                if (getCustomPlayer().getCurrentTrack()!=null && getCustomPlayer().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
                    showGusliFMCenterPaneAsSafe();
                }
            }
        });
        return pane;
    }

    /**
     * Same flow as the back button, calling onNextTrackClick instead.
     */
    protected Pane createNextButton() throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "next-button-track-pane-ft-buttons2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, NEXT_BUTTON_SIZE);

        pane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent mouseEvent) {
                Provider.getAppWrapper().getMainPresenter().onNextTrackClick();
                if (getCustomPlayer().getCurrentTrack()!=null && getCustomPlayer().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
                    showGusliFMCenterPaneAsSafe();
                }
            }
        });
        return pane;
    }

    /**
     * Horizontal spacer with fixed width and a height of 1.
     */
    protected Pane createEmptyPane(double width) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-track-pane-ft-buttons2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, 1.0);

        return pane;
    }

    /**
     * Any Throwable from the DefaultStatePane is logged with TAG and swallowed, so click handlers
     * never see it.
     */
    protected void showGusliFMCenterPaneAsSafe() {
        try {
            if (defaultStatePane!=null) {
                defaultStatePane.showGusliFMCenterPaneAsSafe();
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * true selects the pause picture, which means playing. false selects the play picture.
     */
    public void setPlayButtonStyle(boolean playing) throws Throwable {
        setPlayButtonStyleCore(pictureOfPlayPauseButton, playing);
    }

    /**
     * A null pane is returned unchanged. Otherwise the style is chosen (for example, setPlaying =
     * true gives PAUSE_BUTTON_STYLE). Size and style are applied on the main thread, and the call
     * waits for that to finish, so the change is done when this returns.
     */
    protected Pane setPlayButtonStyleCore(Pane pictureOfPlayPauseButtonLoc, boolean setPlaying)  throws Throwable {
        if (pictureOfPlayPauseButtonLoc!=null) {
            String style = PLAY_BUTTON_STYLE;
            if (setPlaying) {
                style = PAUSE_BUTTON_STYLE;
            }
            final String finalStyle = style;
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                        getJavaFxUtilsIV().applySizeForMinPrefMax(pictureOfPlayPauseButtonLoc, PICTURE_OF_PLAY_PAUSE_BUTTON_SIZE);
                        getJavaFxUtilsIV().overrideStyle(pictureOfPlayPauseButtonLoc, finalStyle);
                    }
            );
        }
        return pictureOfPlayPauseButtonLoc;
    }

    /**
     * Reads the state from the picture's style classes instead of asking the player. It is true
     * only when the PAUSE class is present.
     */
    public boolean isPlaying() throws Throwable {
        boolean playing = false;
        if (pictureOfPlayPauseButton.getStyleClass().contains(PAUSE_BUTTON_STYLE)) {
            playing = true;
        }
        return playing;
    }

    /**
     * Re-applies the slider's current value and repaints the like/dislike pane with 0. It must be
     * called off the visual thread.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (colorSliderPane!=null) {
            colorSliderPane.setNewCurrValue(colorSliderPane.getCurrValueMs());
        }
        if (likeDislikePane!=null) {
            likeDislikePane.repaintMe(0);
        }
    }

    /**
     * Forwards position and duration to the time pane and the slider. Either pane is skipped if it
     * is null.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (trackTimeDescrPane!=null) {
            trackTimeDescrPane.updatePlayerPosition(position, duration);
        }
        if (colorSliderPane!=null) {
            colorSliderPane.updatePlayerPosition(position, duration);
        }
    }

    /**
     * A null playerInfo leaves the play/pause picture unchanged but is still forwarded to the time
     * pane and the slider.
     */
    public void updatePlayerInfo(final MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (playerInfo!=null) {
            setPlayButtonStyle(playerInfo.isPlaying);
        }

        if (trackTimeDescrPane!=null) {
            trackTimeDescrPane.updatePlayerInfo(playerInfo);
        }
        if (colorSliderPane!=null) {
            colorSliderPane.updatePlayerInfo(playerInfo);
        }
    }

    /**
     * Player used by the click handlers to check whether the current track is an audio-order
     * track.
     */
    protected CustomPlayer getCustomPlayer() {
        return Provider.getAppWrapper().getPlayer();
    }

    /**
     * Called first in init, before the children are built.
     */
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
