/*
 * Builds the collapsed-view "playing now" header: an HBox anchored to all four edges of this
 * AnchorPane. It always shows a localized playing-now label, and only while the current track
 * comes from ORDERS_QUEUE does it also show a 14 by 1 spacer followed by a localized guest-choice
 * label. createInstance constructs the pane (its constructor runs init to build the group), then
 * clears the node's stylesheets, registers the CSS file with StyleController and adds the root
 * style class. The spacer and guest-choice label are created once during building but not
 * attached. updateVisibilityForGuestChoiceLabel attaches or detaches those same instances, and
 * updatePlayingNowHeaderLabel replaces the header text; both hand the change to
 * publishInMainThreadAsSafeWithWaiting.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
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
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class PlayNowTextFtGuestChoicePaneForCollapsedSd1 extends AnchorPane {
    private static final String TAG = PlayNowTextFtGuestChoicePaneForCollapsedSd1.class.getName();

    private static final double PLAYING_NOW_GROUP_ANCHORS = 0;
    /**
     * Size of the gap between the header and the guest-choice label: 14 wide, 1 high.
     */
    private static final PointFM EMPTY_PANE_BETWEEN_PLAY_NOW_LABEL_SIZE = new PointFM(14, 1);
    private HBox playingNowGroup;
    private Label playingNowHeaderLabel;
    /**
     * emptyPane and guestChoiceLabel are held as fields so the same node instances can be added
     * and removed repeatedly; they stay outside the HBox until the first visible update.
     */
    private Pane emptyPane;
    private Label guestChoiceLabel;


    public static PlayNowTextFtGuestChoicePaneForCollapsedSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        PlayNowTextFtGuestChoicePaneForCollapsedSd1 playNowTextFtGuestChoicePane2024 = new PlayNowTextFtGuestChoicePaneForCollapsedSd1();
        playNowTextFtGuestChoicePane2024.getStylesheets().clear();

        StyleController.getInstance()
                .addNewStyleClass("/app/styles/playNowTextFtGuestChoicePaneForCollapsedSd1.css");
        playNowTextFtGuestChoicePane2024.getStyleClass().add("root-pane-pntgcp2024-coll-sd1");

        return playNowTextFtGuestChoicePane2024;
    }


    private PlayNowTextFtGuestChoicePaneForCollapsedSd1() throws Throwable {
        init();
    }


    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();
        playingNowGroup = createPlayingNowGroupFtChilds();
        getChildren().add(playingNowGroup);

        getJavaFxUtilsIV().setAnchors(this, playingNowGroup,
                PLAYING_NOW_GROUP_ANCHORS,
                PLAYING_NOW_GROUP_ANCHORS,
                PLAYING_NOW_GROUP_ANCHORS,
                PLAYING_NOW_GROUP_ANCHORS);
    }

    protected HBox createPlayingNowGroupFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "playing-now-group-pntgcp2024-coll-sd1");

        this.playingNowHeaderLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.playing_now)),
                "playing-now-header-label-pntgcp2024-coll-sd1");
        hBox.getChildren().add(this.playingNowHeaderLabel);

        // Created here but not added to hBox, like guestChoiceLabel below; both stay detached
        // until updateVisibilityForGuestChoiceLabel shows them.
        this.emptyPane = getJavaFxUtilsIV().createEmptyPane(
                EMPTY_PANE_BETWEEN_PLAY_NOW_LABEL_SIZE,
                "empty-pane-pntgcp2024-coll-sd1");

        this.guestChoiceLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.guest_choise_text)),
                "guest-choice-label-pntgcp2024-coll-sd1");

        return hBox;
    }


    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
    }


    public void updateVisibilityForGuestChoiceLabel(MainViewPlayerInfo playerInfo) {
        boolean visible = false;
        // A null playerInfo, or a track from any other queue, leaves the guest-choice part hidden.
        if ((playerInfo != null) &&
                (playerInfo.currTotalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE)) {
            visible = true;
        }

        // visible is reassigned above, so the lambda needs this effectively final copy.
        boolean visibleFinal = visible;

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // Membership is checked before each add because a JavaFX children list rejects a node
            // already in it; with the checks, repeated calls with the same state change nothing.
            boolean containsEmptyPane = playingNowGroup.getChildren().contains(this.emptyPane);
            boolean containsGuestChoice = playingNowGroup.getChildren().contains(this.guestChoiceLabel);

            if (visibleFinal) {
                // The spacer is appended before the label, giving the order header, spacer,
                // guest-choice. This method always adds or removes both together, so the spacer
                // never ends up after the label.
                if (!containsEmptyPane) {
                    playingNowGroup.getChildren().add(this.emptyPane);
                }

                if (!containsGuestChoice) {
                    playingNowGroup.getChildren().add(this.guestChoiceLabel);
                }
            } else {
                if (containsGuestChoice) {
                    playingNowGroup.getChildren().remove(this.guestChoiceLabel);
                }

                if (containsEmptyPane) {
                    playingNowGroup.getChildren().remove(this.emptyPane);
                }
            }
        });
    }


    public void updatePlayingNowHeaderLabel(String playingNowHeaderLabelText) {
        // Does nothing when the label field is null; otherwise the new text is set through
        // publishInMainThreadAsSafeWithWaiting.
        if (playingNowHeaderLabel != null) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->
                    playingNowHeaderLabel.setText(playingNowHeaderLabelText));
        }
    }

    protected void createSettingsForMe() throws Throwable {
        ThreadType.checkNoVisualThread();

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
