/*
 * Builds a JavaFX anchor pane that shows the current track in a collapsed layout: a play-now
 * header pane on top, a fixed spacer, then a row with an optional rounded playlist cover beside
 * two labels for the track name and the artist/playlist line. The static factory constructs the
 * pane, and init builds the whole child tree once and anchors it to every edge. updatePlayerInfo
 * is the refresh entry point: it builds the secondary text on the calling thread, hands both label
 * texts to publishInMainThreadAsSafeWithWaiting, then reloads the cover when the playlist id chain
 * is complete. coverRequired is fixed at construction and decides whether a cover exists at all,
 * so later cover updates do nothing when it was false.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.enums.PrivacyQueueEnum;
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
import com.fm.libcore4all.utils.StringUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class CurrPlayingTrackPaneForCollapsedSd1 extends AnchorPane {
    private final static String TAG = CurrPlayingTrackPaneForCollapsedSd1.class. getName();
    /**
     * An anchor of 0 on all four sides makes vBoxCont fill this pane exactly.
     */
    private final static double VBOX_CONT_ANCHOR = 0;
    /**
     * Width 1, height 12: the vertical gap between the header pane and the picture row. It is
     * applied as min, pref and max size, so it never stretches.
     */
    private final static PointFM VERTICAL_EMPTY_PANE_SIZES = new PointFM(1,12);
    /**
     * Width 12, height 1: the horizontal gap between the cover and the labels, added only when
     * coverRequired is true.
     */
    private final static PointFM HORIZONTAL_EMPTY_PANE_SIZES = new PointFM(12,1);
    /**
     * The middle dot (U+00B7) that separates the artist from the playlist part in
     * artistFtPlaylistLabel.
     */
    private final static Character POINT_CHAR = '\u00B7';
    private final static PointFM EMPTY_PANE_BETWEEN_PLAY_NOW_LABEL_SIZE = new PointFM(14,1);
    
    private VBox vBoxCont;

        private RoundedPlaylistPicture52Sd1 playlistPictureArea;        
        /**
         * The constructor argument overwrites this default in init before any children exist, and
         * createPictFtDescrContFtChilds reads it while building the row.
         */
        private boolean coverRequired = true;

        
        private PlayNowTextFtGuestChoicePaneForCollapsedSd1 playNowTextFtGuestChoicePane;        

        private HBox pictFtDescrCont;

            private VBox vBoxDescrTrack;            

                private Label trackNameLabel;
                private Label artistFtPlaylistLabel;
                
    /**
     * Construction, which builds all children, runs before the style setup. The factory then
     * registers the component stylesheet through StyleController and tags the pane with its root
     * style class.
     */
    public static CurrPlayingTrackPaneForCollapsedSd1 createInstance(boolean aCoverRequired) throws Throwable {
        ThreadType. checkNoVisualThread();

        final CurrPlayingTrackPaneForCollapsedSd1 currPlayingTrackPane = new CurrPlayingTrackPaneForCollapsedSd1(aCoverRequired);
        // Drops any stylesheets attached directly to this pane before the root style class is
        // added.
        currPlayingTrackPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/currPlayingTrackPaneForCollapsedSd1.css");
        currPlayingTrackPane.getStyleClass().add("root-pane-cptp2024-coll-sd1");
        return currPlayingTrackPane;
    }    
        
    private CurrPlayingTrackPaneForCollapsedSd1(boolean aCoverRequired) throws Throwable {
        init(aCoverRequired);
    }
    
    /**
     * Order matters here. coverRequired must be assigned before createVBoxContFtChilds, otherwise
     * the row would be built from the default value of true.
     */
    protected void init(boolean aCoverRequired) throws Throwable {
        ThreadType.checkNoVisualThread();
        
        createSettingsForMe();
        
        coverRequired = aCoverRequired;
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(
                this, 
                vBoxCont, 
                VBOX_CONT_ANCHOR, 
                VBOX_CONT_ANCHOR, 
                VBOX_CONT_ANCHOR, 
                VBOX_CONT_ANCHOR);
        
    }
    
    /**
     * The children are stacked top to bottom: the header pane, a 1x12 spacer, and then the
     * picture/description row.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont1-cptp2024-coll-sd1");
        
        playNowTextFtGuestChoicePane = PlayNowTextFtGuestChoicePaneForCollapsedSd1.createInstance();
        vBox.getChildren(). add(playNowTextFtGuestChoicePane);
                
        Pane vertEmptyPane = getJavaFxUtilsIV().overrideStyle(
                new Pane(), "empty-pane-cptp2024-coll-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(vertEmptyPane, VERTICAL_EMPTY_PANE_SIZES);
        vBox.getChildren(). add(vertEmptyPane);
        
        pictFtDescrCont = createPictFtDescrContFtChilds();
        vBox.getChildren(). add(pictFtDescrCont);       
        
        
        return vBox;
    }
    
    /**
     * Setting min, pref and max to the same point gives a spacer of fixed size that layout cannot
     * resize.
     */
    protected Pane createEmptyPane(PointFM size) throws Throwable {
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-cptp2024-coll-sd1");
        getJavaFxUtilsIV(). applySizeForMinPrefMax(emptyPane, size);
        return emptyPane;
    }
    

    
    private RoundedPlaylistPicture52Sd1 createPictureArea() throws Throwable {        
        RoundedPlaylistPicture52Sd1 rectangle = RoundedPlaylistPicture52Sd1.createInstance();
        
        return rectangle;
    }
    
    
    /**
     * With a cover, the row holds the cover, a 12x1 spacer and the description box. Without one,
     * it holds only the description box, and playlistPictureArea stays null.
     */
    protected HBox createPictFtDescrContFtChilds() throws Throwable {
        final HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-pict-ft-descr-cont-cptp2024-coll-sd1");
        
        if (coverRequired) {
            playlistPictureArea = createPictureArea();
            hBox.getChildren().add(playlistPictureArea);
            hBox.getChildren(). add(createEmptyPane(HORIZONTAL_EMPTY_PANE_SIZES));
            
        }
        vBoxDescrTrack = createVBoxDescrTrackFtChilds();
        hBox.getChildren().add(vBoxDescrTrack);
        return hBox;       
    }

    
    protected VBox createVBoxDescrTrackFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();
        final VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-descr-track-cptp2024-coll-sd1");
        
        //placeholder texts until updatePlayerInfo sets the real values
        String trackNameLabelText = "Looking for the summer";
        // The placeholder is tripled, so the 22-character title becomes 66 characters.
        trackNameLabelText = trackNameLabelText + trackNameLabelText + trackNameLabelText;
        trackNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(
                trackNameLabelText
                ), "track-name-label-cptp2024-coll-sd1");
        vBox.getChildren().add(trackNameLabel);

        String artistFtPlaylistLabelText = "Chris rea - Playlist: some playlist name";
        artistFtPlaylistLabelText = artistFtPlaylistLabelText + artistFtPlaylistLabelText + artistFtPlaylistLabelText;
        artistFtPlaylistLabel = getJavaFxUtilsIV().overrideStyle(new Label(
                artistFtPlaylistLabelText
                ), "artist-ft-playlist-label-cptp2024-coll-sd1");
        vBox.getChildren().add(artistFtPlaylistLabel);
                        
        
        return vBox;
    }

    
    
    /**
     * A null aPlayerInfo is ignored completely, leaving the labels, the header and the cover as
     * they were.
     */
    public void updatePlayerInfo(MainViewPlayerInfo aPlayerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        
        if (aPlayerInfo != null) {
            if (playNowTextFtGuestChoicePane != null) {
                playNowTextFtGuestChoicePane.updateVisibilityForGuestChoiceLabel(aPlayerInfo);
            }
            
            // The text is computed before publishing, so the lambda only assigns ready values. It
            // captures final locals plus aPlayerInfo.trackTitle.
            final String totalText = createTextForArtistFtPlaylistLabel(aPlayerInfo);
            
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                trackNameLabel.setText(aPlayerInfo.trackTitle);                        
                artistFtPlaylistLabel.setText(totalText);   
            });
            
            
            // Every link of the chain is checked. If the track, the player track, the playlist or
            // its id is missing, the cover update is skipped and the previous image stays.
            if (   (null != aPlayerInfo.currTotalMainQTrack)
                && (null != aPlayerInfo.currTotalMainQTrack.getPlayerTrack())
                && (null != aPlayerInfo.currTotalMainQTrack.getPlayerTrack(). playlist)
                && (null != aPlayerInfo.currTotalMainQTrack.getPlayerTrack(). playlist.getId())) {

                
                updatePlaylistCover(aPlayerInfo.currTotalMainQTrack.getPlayerTrack(). playlist.getId());
                
            }
        }
    }
    
        
    /**
     * The method returns an empty string when aPlayerInfo is null, when there is no current track,
     * when the track has no queue id, or when the queue is SILENCE_QUEUE. Otherwise, with artist
     * "A" and playlist "P", the result is "A · " + the localized playlist prefix + "P". An empty
     * artist drops the "A · " part, and an empty playlist title is replaced by the localized
     * user-track text.
     */
    protected String createTextForArtistFtPlaylistLabel(MainViewPlayerInfo aPlayerInfo) throws Throwable {
        ThreadType. checkNoVisualThread();
        final String playlistText = Localization.getString(StringKeyFm.playlist_ft_colon);
        
        String totalText = "";
        if (aPlayerInfo != null) {
            
            String artist = getConvertUtils(). convertNullToEmptyString(aPlayerInfo.artist);
            // The separator part is built even when the artist is empty, but it is only used in
            // the non-empty branch below.
            final String artistStrPart = artist + " " + POINT_CHAR + " ";
            final TotalMainQTrack currTrack = aPlayerInfo.currTotalMainQTrack;
            if (    
                    (currTrack != null)
                    && (currTrack.getQueueId() != null)
                    && (currTrack.getQueueId() != PrivacyQueueEnum.SILENCE_QUEUE)  ) {
                
                String playlistName = getConvertUtils(). convertNullToEmptyString(aPlayerInfo.playlistTitle);
                if (StringUtils.isEmpty(playlistName)) {
                    playlistName = Localization.getString(StringKeyFm.user_track_text);
                }
                
                if (StringUtils.isEmpty(artist)) {
                    totalText = playlistText + playlistName;
                } else {
                    totalText = artistStrPart + playlistText + playlistName;
                }
            }
            
            
        }
        return totalText;
    }
    
    protected static ConvertUtils getConvertUtils() {
        return ConvertUtils. getInstance();
    }

    /**
     * Forwards the header text only if the header pane was created. Unlike the update methods,
     * this method makes no thread check of its own.
     */
    public void updatePlayingNowHeaderLabelWrapper(String aPlayingNowHeaderLabelText) {
        if (playNowTextFtGuestChoicePane != null) {
            playNowTextFtGuestChoicePane.updatePlayingNowHeaderLabel(aPlayingNowHeaderLabelText);
        }
    }    
    
    
    /**
     * When the pane was built with coverRequired false, playlistPictureArea is null and this
     * method does nothing.
     */
    protected void updatePlaylistCover(String aPlaylistId) throws Throwable{
        ThreadType.checkNoVisualThread();
        
        if (playlistPictureArea != null) {
            playlistPictureArea. updatePlaylistImageByPlaylistId(aPlaylistId);
        }
    }    
    
    
    
    /**
     * init calls this first, before coverRequired is assigned and before any child is created.
     */
    protected void createSettingsForMe() {
        getJavaFxUtilsIV(). applyFastSpeed(this);            
    }
    
    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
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
