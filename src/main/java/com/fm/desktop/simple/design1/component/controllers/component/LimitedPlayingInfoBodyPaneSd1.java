/*
 * Builds the body of the limited playing-info view: an AnchorPane holding a VBox, which stacks an
 * 8-pixel-high spacer above an HBox containing one track pane with buttons. All construction
 * happens off the FX thread. The public repaint and player-update calls are forwarded to that
 * track pane.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class LimitedPlayingInfoBodyPaneSd1 extends AnchorPane {
    private static final String  TAG = LimitedPlayingInfoBodyPaneSd1.class.getName();

    /**
     * Spacer size handed to createEmptyPane; the spacer is placed above the button row.
     */
    private static final PointFM EMPTY_PANE_BEFORE_BUTTONS =
            new PointFM(1, 8);
    private static final PointFM EMPTY_PANE_AFTER_COLOR_SLIDER_PANE =
            new PointFM(1, 24);

    /**
     * setAnchors receives these two values alternately, as 0, 24, 0, 24, when pinning the VBox.
     */
    private static final double VBOX_CONT_TOP_BOTTOM_ANCHORS = 0;
    private static final double VBOX_CONT_LEFT_RIGHT_ANCHORS = 24;

    private static final double COLOR_SLIDER_PANE_MIN_WIDTH = 112;

    private VBox vBoxCont;
    private HBox hBoxCont;

    private TrackPaneFtButtonsBigWOLikesSd1 trackPaneFtButtons;

    /**
     * Off the FX thread only; styling is applied after the constructor has built the whole child
     * tree.
     */
    public static LimitedPlayingInfoBodyPaneSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        LimitedPlayingInfoBodyPaneSd1 limitedPlayingInfoBodyPane = new LimitedPlayingInfoBodyPaneSd1();

        limitedPlayingInfoBodyPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/limitedPlayingInfoBodyPaneSd1.css");
        limitedPlayingInfoBodyPane.getStyleClass().add("root-pane-lpibp-sd1");

        return limitedPlayingInfoBodyPane;
    }

    private LimitedPlayingInfoBodyPaneSd1() throws Throwable {
        init();
    }

    /**
     * createSettingsForMe runs first, then the VBox tree is built and anchored; building the VBox
     * also fills hBoxCont and trackPaneFtButtons.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont,
                VBOX_CONT_TOP_BOTTOM_ANCHORS, VBOX_CONT_LEFT_RIGHT_ANCHORS,
                VBOX_CONT_TOP_BOTTOM_ANCHORS, VBOX_CONT_LEFT_RIGHT_ANCHORS);
    }

    /**
     * Child order sets the vertical layout, with the spacer first and the button row below it.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBoxContLoc = getJavaFxUtilsIV().overrideStyle(new VBox(),
                "vbox-cont-lpibp-sd1");

        Pane emptyPane = getJavaFxUtilsIV().createEmptyPane(EMPTY_PANE_BEFORE_BUTTONS,
                "empty-pane-lpibp-sd1");
        vBoxContLoc.getChildren().add(emptyPane);

        hBoxCont = createHBoxContFtChilds();
        vBoxContLoc.getChildren().add(hBoxCont);

        return vBoxContLoc;
    }

    /**
     * Sets trackPaneFtButtons as a side effect, and the forwarding methods below depend on it.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(),
                "hbox-cont-ft-buttons-lpibp-sd1");

        trackPaneFtButtons = TrackPaneFtButtonsBigWOLikesSd1.createInstance();
        hBox.getChildren().add(trackPaneFtButtons);

        return hBox;
    }

    /**
     * Each forwarder requires a non-FX thread and does nothing while trackPaneFtButtons is null.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.repaintMe();
        }
    }

    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (trackPaneFtButtons != null) {
            trackPaneFtButtons.updatePlayerInfo(playerInfo);
        }
    }

    /**
     * applyFastSpeed is applied to this pane before any children are added.
     */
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
