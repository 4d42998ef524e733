/*
 * Shows the track's current position and total duration as two labels, with the second prefixed by
 * " / ". The pane is built through createInstance under a checkNoVisualThread guard. Updates
 * format milliseconds with ConvertUtils.formatMillis, then set both labels on the main thread. The
 * pane's minimum width is recomputed at the same time from the shown character count.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

public class TrackTimeDescrPane2024Sd1 extends AnchorPane {

    private final static String TAG = TrackTimeDescrPane2024Sd1.class.getName();

    // Consts

    private final static double VBOX_CONT_ANCHOR = 0d;

    private final static String DIVIDE_STRING = " / ";
    /**
     * Estimated width of one character, multiplied by the shown text length to get the pane's
     * minimum width.
     */
    private final static double ONE_SYMB_WIDTH = 7.6d;

    // --------------------- Sub panes

    private HBox hBoxCont;

    private Label currTimeLabel;

    private Label totalTimeLabel;

    public static TrackTimeDescrPane2024Sd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        TrackTimeDescrPane2024Sd1 trackTimeDescrPane = new TrackTimeDescrPane2024Sd1();
        trackTimeDescrPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/trackTimeDescrPane2024Sd1.css");
        // Unlike the button bar, existing style classes are not cleared here; the root class is
        // added to them.
        trackTimeDescrPane.getStyleClass().add("root-pane-ttdp-sd1");
        return trackTimeDescrPane;
    }

    private TrackTimeDescrPane2024Sd1() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-ttdp2024-sd1");

        currTimeLabel = getJavaFxUtilsIV().overrideStyle(new Label("00:00"), "curr-time-label-ttdp2024-sd1");
        hBox.getChildren().add(currTimeLabel);

        // The divider is part of this label's text, so it is counted in the width estimate.
        totalTimeLabel = getJavaFxUtilsIV().overrideStyle(new Label(DIVIDE_STRING + "00:00"), "total-time-label-ttdp2024-sd1");
        hBox.getChildren().add(totalTimeLabel);

        return hBox;
    }

    /**
     * All work runs inside the main-thread helper, so callers on other threads can use it.
     * Example: "03:05" and "04:10" give "03:05 / 04:10", 13 characters, so the minimum width is 13
     * × 7.6 = 98.8; longer strings widen it proportionally.
     */
    public void updateCurrFtTotalTime(String currTime, String totalTime) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
                () -> {
                    // A null label is skipped and adds nothing to the count; if both were null,
                    // the minimum width would become 0.
                    String allStr = "";
                    if (currTimeLabel != null) {
                        currTimeLabel.setText(currTime);
                        allStr += currTime;
                    }
                    if (totalTimeLabel != null) {
                        totalTimeLabel.setText(DIVIDE_STRING + totalTime);
                        allStr += totalTimeLabel.getText();
                    }
                    // Minimum width is estimated from the number of shown characters
                    double myMinWidth = ONE_SYMB_WIDTH * allStr.length();
                    this.setMinWidth(myMinWidth);
                }
        );
    }

    /**
     * Both values go through the same formatter, so current and total time share one format.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();
        String currPositionStr = getConvertUtils().formatMillis(position);
        String trackDurationStr = getConvertUtils().formatMillis(duration);
        updateCurrFtTotalTime(currPositionStr, trackDurationStr);
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        // A null playerInfo is ignored, and the labels keep their last text.
        if (playerInfo != null) {
            updatePlayerPosition(playerInfo.position, playerInfo.duration);
        }
    }

    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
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
