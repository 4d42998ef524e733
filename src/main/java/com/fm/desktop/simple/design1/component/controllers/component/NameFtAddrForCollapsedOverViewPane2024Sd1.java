/*
 * Builds a collapsed-view pane with a point name label above a 40 px address label, inside a VBox
 * anchored to all four edges. A 20 px top spacer is added or removed depending on whether the
 * address text is estimated to overflow the label width. Instances come only from createInstance,
 * which builds the node tree through init and then applies styling. updateAddressAndPointName and
 * repaintMe both end in addOrRemovedEmptyPaneTop, so the spacer decision is made again after each
 * text change or explicit repaint. Each entry point requires a caller off the visual thread, as
 * ThreadType.checkNoVisualThread checks, and node changes go through
 * publishInMainThreadAsSafeWithWaiting.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class NameFtAddrForCollapsedOverViewPane2024Sd1 extends AnchorPane {

    private static final String TAG = NameFtAddrForCollapsedOverViewPane2024Sd1.class.getName();


    private static final double VBOX_CONT_ANCHOR = 0;

    private static final double POINT_ADDR_LABEL_MIN_MAX_HEIGHT = 40;
    /**
     * Estimated pixel width per character: the text width is computed as length times this value
     * rather than measured, so 30 characters give 222.6.
     */
    private static final double POINT_ADDR_LABEL_ONE_SYMB_WIDTH = 7.42;


    public static NameFtAddrForCollapsedOverViewPane2024Sd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        NameFtAddrForCollapsedOverViewPane2024Sd1 nameFtAddrForCollapsedOverViewPane2024 = new NameFtAddrForCollapsedOverViewPane2024Sd1();

        // The pane's own stylesheet list is emptied and the stylesheet path is registered through
        // StyleController instead, before the root style class is added.
        nameFtAddrForCollapsedOverViewPane2024.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/nameFtAddrForCollapsedOverViewPane2024Sd1.css");

        nameFtAddrForCollapsedOverViewPane2024.getStyleClass().add("root-pane-for-collapsed2024-sd1");

        return nameFtAddrForCollapsedOverViewPane2024;
    }

    private String pointName = "";
    private String pointAddress = "";

    private VBox vBoxCont;

    private Pane emptyPaneTop;
    private Label pointNameLabel;
    private Label pointAddrLabel;


    private NameFtAddrForCollapsedOverViewPane2024Sd1() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();

        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
        // Runs only after vBoxCont and pointAddrLabel exist, because the spacer check reads both.
        // With the empty initial text the estimate is 0, so the spacer is inserted at the top.
        addOrRemovedEmptyPaneTop();
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox =  getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-for-collapsed2024-sd1");

        // The spacer is created here but not added; addOrRemovedEmptyPaneTop alone decides whether
        // it sits at index 0 of the VBox.
        emptyPaneTop = getJavaFxUtilsIV().createEmptyPane(1, 20, "empty-pane-for-collapsed2024-sd1");

        pointNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(""),"point-name-label-for-collapsed2024-sd1");
        vBox.getChildren().add(pointNameLabel);

        pointAddrLabel = createPointAddrLabel();
        vBox.getChildren().add(pointAddrLabel);

        return vBox;
    }

    protected Label createPointAddrLabel() throws Throwable {
        Label pointAddrLabelLoc = getJavaFxUtilsIV().overrideStyle(new Label(""),"point-addr-label-for-collapsed2024-sd1");
        // Min, pref and max are all 40, so the address label height never changes with its text;
        // only the top spacer moves the content.
        pointAddrLabelLoc.setMinHeight(POINT_ADDR_LABEL_MIN_MAX_HEIGHT);
        pointAddrLabelLoc.setPrefHeight(POINT_ADDR_LABEL_MIN_MAX_HEIGHT);
        pointAddrLabelLoc.setMaxHeight(POINT_ADDR_LABEL_MIN_MAX_HEIGHT);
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
            pointAddrLabel.setText(this.pointAddress);
            pointNameLabel.setText(pointName);
        });

        // Must run after the label text is set, because the spacer check reads pointAddrLabel's
        // text, not the stored pointAddress field.
        addOrRemovedEmptyPaneTop();
   }


    // Shows the top spacer only while the address text is estimated to fit into the label width
    protected void addOrRemovedEmptyPaneTop() throws Throwable {
        ThreadType.checkNoVisualThread();
        String pointAddrLabelText = getConvertUtils().convertNullToEmptyString(pointAddrLabel.getText());
        // Example: 30 characters estimate 222.6 px. Against a 200 px wide label the spacer is
        // removed; against a 300 px label it is inserted at index 0.
        double pointAddrLabelTextWidth = (pointAddrLabelText.length()) * POINT_ADDR_LABEL_ONE_SYMB_WIDTH;

        Bounds pointAddrLabelBounds = pointAddrLabel.getLayoutBounds();
        double pointAddrLabelWidth = pointAddrLabelBounds.getWidth();

        if (pointAddrLabelTextWidth > pointAddrLabelWidth) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                vBoxCont.getChildren().remove(emptyPaneTop);
            });
        } else {
            // The contains check keeps the same spacer from being inserted twice, which JavaFX
            // would reject as a duplicate child.
            boolean alreadyAdded = vBoxCont.getChildren().contains(emptyPaneTop);
            if (!alreadyAdded) {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    vBoxCont.getChildren().add(0, emptyPaneTop);
                });
            }
        }

    }


    /**
     * Re-evaluates only the spacer against the label's current width, without changing the stored
     * text.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
        addOrRemovedEmptyPaneTop();
    }


    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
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
