/*
 * A small like control: a clickable icon pane that switches between pressed and unpressed styles,
 * followed by a label with the like count. updateLikesCount writes the new number on the main
 * thread and then calls repaintMe. repaintMe sets the control's minimum width to fit the longer of
 * the current count and a given maximum. Panes given the same maximum therefore get the same
 * minimum width whatever their own counts.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class LikeDislikePaneSd1 extends AnchorPane {
    private static final String TAG = LikeDislikePaneSd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0d;
    /**
     * The icon is 20 wide and 18 tall. Its width and the 8-pixel gap are the fixed part of the
     * minimum-width sum in repaintMe.
     */
    private static final PointFM LIKE_PANE_SIZE = new PointFM(20d, 18d);
    private static final double EMPTY_SPACE_BETWEEN_LIKE_AND_COUNT_WIDTH = 8d;
    private static final String LIKE_PRESSED_STYLE = "like-pressed-image-like-dislike-pane-sd1",
                                LIKE_NOT_PRESSED_STYLE = "like-image-like-dislike-pane-sd1";
    /**
     * 8.4 is the width allowed per character of the count text in repaintMe.
     */
    private static final double LIKE_COUNT_LABEL_FONT_SIZE = 14d,
        LIKE_COUNT_LABEL_FONT_WIDTH = 8.4d;
    private HBox hBoxCont;
    private Pane likePane;
    private Label likeCountLabel;
    /**
     * Starts false, matching the unpressed style class the icon is created with.
     */
    private boolean likePressed = false;

    public static LikeDislikePaneSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        LikeDislikePaneSd1 likeDislikePane = new LikeDislikePaneSd1();
        likeDislikePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/likeDislikePaneSd1.css");
        likeDislikePane.getStyleClass().add("root-pane-like-dislike-pane-sd1");
        return likeDislikePane;
    }
    private LikeDislikePaneSd1() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont,
                VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-like-dislike-pane-sd1");

        likePane = getJavaFxUtilsIV().overrideStyle(new Pane(), "like-image-like-dislike-pane-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(likePane, LIKE_PANE_SIZE);
        // Each click flips the pressed state. The style update it triggers logs errors instead of
        // throwing, since an event handler cannot pass checked exceptions on.
        likePane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                setLikePressed(!likePressed);
            }
        });
        hBox.getChildren().add(likePane);
        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BETWEEN_LIKE_AND_COUNT_WIDTH, 1d));
        likeCountLabel = createLikesCountLabel();

        hBox.getChildren().add(likeCountLabel);
        return hBox;
    }
    protected Label createLikesCountLabel() throws Throwable {
        ThreadType.checkNoVisualThread();
        // Shows "0" until updateLikesCount sets a value.
        String likeCountText = "0";
        Label likeCountLabelLoc = getJavaFxUtilsIV().overrideStyle(new Label(likeCountText), "like-count-like-dislike-pane-sd1");
        return likeCountLabelLoc;
    }
    public void updateLikesCount(int likesCountNew, int maxLikesCount) throws Throwable {
        ThreadType.checkNoVisualThread();

        // This waits for the main thread to finish, so when repaintMe then reads the label text it
        // sees the new count.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
            likeCountLabel.setText(String.valueOf(likesCountNew));
        });
        repaintMe(maxLikesCount);
    }
    /**
     * Minimum width = 20 + 8 + characters × 8.4. A maximum of 1500 (4 characters) with a current
     * count of 12 (2 characters) uses 4, giving 28 + 33.6 = 61.6.
     */
    public void repaintMe(int maxLikesCount) throws Throwable {
        ThreadType.checkNoVisualThread();
        // repaint block
        int actualLikesCountLength = determineActualTextCountLength(maxLikesCount);

        double likeCountLabelMinWidth = actualLikesCountLength * LIKE_COUNT_LABEL_FONT_WIDTH;
        double minWidthForLikeDislikePane = LIKE_PANE_SIZE.getX() + EMPTY_SPACE_BETWEEN_LIKE_AND_COUNT_WIDTH + likeCountLabelMinWidth;
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
            setMinWidth(minWidthForLikeDislikePane);
        });
    }

    /**
     * Returns the larger of the text lengths of maxLikesCount and the label. A negative number's
     * minus sign counts as a character.
     */
    protected int determineActualTextCountLength(int maxLikesCount) throws Throwable {
        ThreadType.checkNoVisualThread();
        int maxLikesCountTextLength = String.valueOf(maxLikesCount).length();
        int currLikesCountTextLength = likeCountLabel.getText().length();
        int actualLikesCountLength = maxLikesCountTextLength;
        if (currLikesCountTextLength > maxLikesCountTextLength) {
            actualLikesCountLength = currLikesCountTextLength;
        }
        return actualLikesCountLength;
    }

    public boolean isLikePressed() {
        return likePressed;
    }
    public void setLikePressed(boolean likePressed) {
        this.likePressed = likePressed;
        applyNewStyleForLikeAsSafe();
    }

    protected Pane createEmptySpaceColumnsPane(double width, double height) throws Throwable {
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-like-dislike-pane-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, height);
        return emptySpace;
    }
    /**
     * Picks the pressed or unpressed style class from likePressed. Failures are logged under TAG
     * and not rethrown.
     */
    protected void applyNewStyleForLikeAsSafe() {
        try {
            String newStyle = LIKE_NOT_PRESSED_STYLE;
            if (likePressed) {
                newStyle = LIKE_PRESSED_STYLE;
            }
            getJavaFxUtilsIV().overrideStyle(likePane, newStyle);
        } catch (Throwable ex){
            getAppLogger().logError(TAG, "", ex);
        }
    }
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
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
