/*
 * Builds a pane that stacks a point name label, a 10 px spacer and an address label in a VBox
 * anchored to all edges. createInstance is the only way to get one: it runs init through the
 * private constructor, then clears the pane's stylesheets, registers the CSS path with
 * StyleController and adds the root style class. updateAddressAndPointName stores both strings. In
 * one published block it then sets the address label's minimum height from the address length and
 * sets both texts. Callers must be off the visual thread, as ThreadType.checkNoVisualThread
 * requires.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class NameFtAddrPane2024Sd1 extends AnchorPane {

    private static final String TAG = NameFtAddrPane2024Sd1.class.getName();


    private static final double VBOX_CONT_ANCHOR = 0;
    private static final double POINT_ADDR_LABEL_MAX_HEIGHT = 40;
    private static final double POINT_ADDR_LABEL_MIN_HEIGHT = 20;

    /**
     * Character count above which the address label's minimum height rises from 20 to 40.
     */
    private static final int POINT_ADDR_LABEL_MAX_SYMBOLS = 90;

    private static final double EMPTY_PANE_HEIGHT = 10;

    public static NameFtAddrPane2024Sd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        NameFtAddrPane2024Sd1 nameFtAddrPane2024 = new NameFtAddrPane2024Sd1();
        nameFtAddrPane2024.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/nameFtAddrPane2024Sd1.css");

        nameFtAddrPane2024.getStyleClass().add("root-pane-nfap-sd1");

        return nameFtAddrPane2024;
    }

    private String pointName = "";
    private String pointAddress = "";

    private VBox vBoxCont;
    private Label pointNameLabel;
    private Label pointAddrLabel;


    private NameFtAddrPane2024Sd1() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();

        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);

    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox =  getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-nfap-sd1");

        pointNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(""),"point-name-label-nfap-sd1");
        vBox.getChildren().add(pointNameLabel);

        Pane emptyPane =  getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-nfap-sd1");
        // Fixed at 1 px wide and 10 px high through min, pref and max, so the gap between name and
        // address stays constant.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, 1, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        pointAddrLabel = createPointAddrLabel();
        vBox.getChildren().add(pointAddrLabel);

        return vBox;
    }


    protected Label createPointAddrLabel() throws Throwable {
        Label pointAddrLabelLoc = getJavaFxUtilsIV().overrideStyle(new Label(""),"point-addr-label-nfap-sd1");
        pointAddrLabelLoc.setMinHeight(POINT_ADDR_LABEL_MIN_HEIGHT);
        // The label starts able to shrink to 20 px but prefers, and is capped at, 40 px;
        // updateAddressAndPointName later changes only the minimum.
        pointAddrLabelLoc.setPrefHeight(POINT_ADDR_LABEL_MAX_HEIGHT);
        pointAddrLabelLoc.setMaxHeight(POINT_ADDR_LABEL_MAX_HEIGHT);
        return pointAddrLabelLoc;
    }


    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }


    public void updateAddressAndPointName(String address, String pointName) throws Throwable {
        ThreadType.checkNoVisualThread();
        this.pointAddress = address;
        this.pointName = pointName;
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // Long addresses need room for a second line
            if(this.pointAddress.length() > POINT_ADDR_LABEL_MAX_SYMBOLS) {
                pointAddrLabel.setMinHeight(POINT_ADDR_LABEL_MAX_HEIGHT);
            } else {
                pointAddrLabel.setMinHeight(POINT_ADDR_LABEL_MIN_HEIGHT);
            }
            pointAddrLabel.setText(this.pointAddress);
            pointNameLabel.setText(pointName);
        });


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
