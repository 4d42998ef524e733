/*
 * Builds the header strip of the limited playing-info pane: a "playing now" row with a clickable
 * close box at its right end, then one row for the track name and one for the artist.
 * createInstance builds the whole tree through init, then resets the stylesheets and adds this
 * pane's CSS and root style class. Each builder stores the node it creates in a field so later
 * updates can reach it. updatePlayerInfo later writes the artist and title into the two labels and
 * passes the info on to the "playing now" pane. The cross-click handler comes from the caller and
 * is only attached to the close container.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class LimitedPlayingInfoHeaderPaneSd1 extends AnchorPane {

    private static final String TAG = LimitedPlayingInfoHeaderPaneSd1.class.getName();

    /**
     * Width and height of the spacer on each side of the close box; with the 32×32 close pane this
     * gives a click strip of 8 + 32 + 8 = 48 px wide, plus any spacing the CSS adds.
     */
    private static final PointFM EMPTY_PANE_FOR_CLOSE_SIZE = new PointFM(8, 1);
    private static final PointFM ARROW_UP_OR_CLOSE_PANE_MIN_MAX_SIZE = new PointFM(32, 32);

    private static final double VBOX_CONT_ANCHORS = 0;

    private static final double EMPTY_PANE_LEFT = 24;
    private static final double EMPTY_PANE_TOP_HEIGHT = 8;
    private static final double EMPTY_PANE_BEFORE_TRACK_NAME_LABEL_HEIGHT = 5;

    private VBox vBoxCont;
    // contains playing now and close pane
    private HBox hBoxCont1;
    private PlayNowTextFtGuestChoicePaneForCollapsedSd1 playingNowPane;
    // contains close pane
    private HBox hBoxCont2;
    private Pane closePane;
    // contains track name label
    private HBox hBoxContForTrackNameLabel;
    private Label trackNameLabel;
    // contains artist label
    private HBox hBoxContForArtistLabel;
    private Label artistLabel;

    /**
     * Stored by init before the children are built, because createHBoxCont2FtChilds reads it when
     * it registers the click handler.
     */
    private EventHandler<MouseEvent> actionWhenCrossBtnWasClicked = null;

    public static LimitedPlayingInfoHeaderPaneSd1 createInstance(
            EventHandler<MouseEvent> actionWhenCrossBtnWasClicked) throws Throwable {
        ThreadType.checkNoVisualThread();

        // The constructor builds all children first; the stylesheet reset and the new style class
        // are applied only after the tree exists.
        LimitedPlayingInfoHeaderPaneSd1 limitedPlayingInfoHeaderPane =
                new LimitedPlayingInfoHeaderPaneSd1(actionWhenCrossBtnWasClicked);
        // Reset all styles
        limitedPlayingInfoHeaderPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass(
                "/app/styles/limitedPlayingInfoHeaderPaneSd1.css");
        limitedPlayingInfoHeaderPane.getStyleClass().add("root-pane-lpihp-sd1");
        return limitedPlayingInfoHeaderPane;
    }

    private LimitedPlayingInfoHeaderPaneSd1(
            EventHandler<MouseEvent> actionWhenCrossBtnWasClicked) throws Throwable {
        super();
        init(actionWhenCrossBtnWasClicked);
    }

    protected void init(EventHandler<MouseEvent> actionWhenCrossBtnWasClicked) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.actionWhenCrossBtnWasClicked = actionWhenCrossBtnWasClicked;
        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        // Pins the box to three edges at 0 and passes null for the bottom slot, so the box is not
        // stretched down to the bottom edge.
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHORS, VBOX_CONT_ANCHORS, null,
                VBOX_CONT_ANCHORS);
    }

    /**
     * Stacks an 8 px top spacer, the "playing now"/close row, a 5 px spacer, then the track-name
     * row and the artist row; this order is the order on screen.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(),
                "vbox-cont-main-lpihp-sd1");
        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_TOP_HEIGHT));
        hBoxCont1 = createHBoxCont1FtChilds();
        vBox.getChildren().add(hBoxCont1);

        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_BEFORE_TRACK_NAME_LABEL_HEIGHT));

        hBoxContForTrackNameLabel = createHBoxContForTrackNameLabelFtChilds();
        vBox.getChildren().add(hBoxContForTrackNameLabel);

        hBoxContForArtistLabel = createHBoxContForArtistLabelFtChilds();
        vBox.getChildren().add(hBoxContForArtistLabel);

        return vBox;
    }

    protected HBox createHBoxContForArtistLabelFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(),
                "hbox-cont-for-artist-label-lpihp-sd1");
        // A 24 px spacer on each side of the label gives the row its left and right inset.
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_LEFT, 1));

        String artistText = "Some artist1 Some artist2 ";
        // Five copies of the 26-character text make a 130-character starting value;
        // updatePlayerInfo replaces it.
        artistText = artistText + artistText + artistText + artistText + artistText;
        artistLabel = getJavaFxUtilsIV().overrideStyle(new Label(artistText),
                "artist-label-lpibp-sd1");
        hBox.getChildren().add(artistLabel);

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_LEFT, 1));
        return hBox;
    }

    protected HBox createHBoxContForTrackNameLabelFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(),
                "hbox-cont-for-track-name-label-lpihp-sd1");
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_LEFT, 1));

        String testText = "Looking for something ";
        // Four copies of the 22-character text make an 88-character starting value;
        // updatePlayerInfo replaces it with the real title.
        testText = testText + testText + testText + testText;
        trackNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(testText),
                "track-name-label-lpibp-sd1");
        hBox.getChildren().add(trackNameLabel);

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_LEFT, 1));
        return hBox;
    }

    protected HBox createHBoxCont2FtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBoxContLoc = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont2-lpihp-sd1");
        // The handler sits on the container, not on closePane, so a click anywhere in the 48 px
        // strip, spacers included, fires it.
        hBoxContLoc.addEventHandler(MouseEvent.MOUSE_CLICKED, actionWhenCrossBtnWasClicked);

        Pane emptyPane1 = getJavaFxUtilsIV().createEmptyPane(EMPTY_PANE_FOR_CLOSE_SIZE,
                "empty-pane-lpihp-sd1");
        hBoxContLoc.getChildren().add(emptyPane1);

        closePane = getJavaFxUtilsIV().overrideStyle(new Pane(),
                "limited-func-close-button-lpihp-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(closePane, ARROW_UP_OR_CLOSE_PANE_MIN_MAX_SIZE);
        hBoxContLoc.getChildren().add(closePane);

        Pane emptyPane2 = getJavaFxUtilsIV().createEmptyPane(EMPTY_PANE_FOR_CLOSE_SIZE,
                "empty-pane-lpihp-sd1");
        hBoxContLoc.getChildren().add(emptyPane2);

        // With every child mouse-transparent, the click target is this HBox itself, which the
        // parent pane's handler then uses as a Parent.
        for (Node node : hBoxContLoc.getChildren()) {
            // The container handles the click instead of its children.
            node.setMouseTransparent(true);
        }
        return hBoxContLoc;
    }

    protected HBox createHBoxCont1FtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBoxContLoc = getJavaFxUtilsIV().overrideStyle(new HBox(),
                "hbox-cont1-lpihp-sd1");
        hBoxContLoc.getChildren().add(createEmptyPane(EMPTY_PANE_LEFT, 1));

        // The header text is set from the localized playing_now string right after the pane is
        // created.
        playingNowPane = PlayNowTextFtGuestChoicePaneForCollapsedSd1.createInstance();
        playingNowPane.updatePlayingNowHeaderLabel(Localization.getString(StringKeyFm.playing_now));
        // High preferred width so the pane takes all the free space.
        playingNowPane.setPrefWidth(10000);

        hBoxContLoc.getChildren().add(playingNowPane);
        // Together with the large preferred width, ALWAYS growth lets the "playing now" pane take
        // the spare width and pushes hBoxCont2 to the right end of the row.
        HBox.setHgrow(playingNowPane, Priority.ALWAYS);

        hBoxCont2 = createHBoxCont2FtChilds();
        hBoxContLoc.getChildren().add(hBoxCont2);
        return hBoxContLoc;
    }

    /**
     * Spacer with the shared empty-pane style class; callers pass 1 for the side that should not
     * take up space.
     */
    protected Pane createEmptyPane(double width, double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().createEmptyPane(width, height,
                "empty-pane-lpihp-sd1");
        return pane;
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Runs even when playerInfo is null, in which case both labels are cleared to empty text.
        updateArtistFtTrackTitleByPlayerInfo(playerInfo);

        // The guest-choice update needs real info and a built pane, so it is skipped when either
        // is null.
        if (playerInfo != null && playingNowPane != null) {
            playingNowPane.updateVisibilityForGuestChoiceLabel(playerInfo);
        }
    }

    protected void updateArtistFtTrackTitleByPlayerInfo(MainViewPlayerInfo playerInfo)
            throws Throwable {
        ThreadType.checkNoVisualThread();

        // A null playerInfo, or a null artist or title, becomes an empty string, so setText never
        // gets null here.
        String artist = "";
        String trackTitle = "";
        if (playerInfo != null) {
            artist = getConvertUtils().convertNullToEmptyString(playerInfo.artist);
            trackTitle = getConvertUtils().convertNullToEmptyString(playerInfo.trackTitle);
        }

        // Final copies are needed because the lambda below can only capture effectively final
        // locals.
        final String artistFinal = artist;
        final String trackTitleFinal = trackTitle;

        // Both label writes go through publishInMainThreadAsSafeWithWaiting in one task rather
        // than being set directly from the calling thread.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            trackNameLabel.setText(trackTitleFinal);
            artistLabel.setText(artistFinal);
        });
    }

    /**
     * LimitedPlayingInfoPaneSd1.repaintMe forwards here; this method only runs the thread check.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
    }

    protected void createSettingsForMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        // Called from init before any child exists, so the setting applies to this pane itself.
        getJavaFxUtilsIV().applyFastSpeed(this);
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

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }
}
