/*
 * Builds one row for a collapse pane: an icon pane whose look comes from the item type's CSS style
 * class, an 8-wide spacer, and a text label that takes the remaining width, all inside one HBox
 * set into this AnchorPane. Construction goes through createInstance, which calls the private
 * constructor (itself running init to build the row). Only after that does createInstance clear
 * the node's own stylesheets, register the shared CSS file with StyleController and add the root
 * style class. Both createInstance and init start with ThreadType.checkNoVisualThread, so building
 * is meant to happen off the visual thread.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.simple.design1.core.enums.OneItemCaseOfCollapsePaneTypeSd1;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

public class OneItemCaseOfCollapsePaneSd1 extends AnchorPane {
    private static final String TAG = OneItemCaseOfCollapsePaneSd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0.0;

    /**
     * Width of the spacer column between icon and label; createHBoxWithIconAndLabel gives it a
     * height of 1.0.
     */
    private static final double EMPTY_SPACE_BETWEEN_ICON_AND_TEXT_WIDTH = 8;

    /**
     * Icon width 20 and height 15, passed as min, pref and max size in createIconPane.
     */
    public static final PointFM ICON_DEFAULT_SIZE = new PointFM(20, 15);

    private HBox hBoxOuter = null;

    private OneItemCaseOfCollapsePaneTypeSd1 itemType;
    private String text;

    public static OneItemCaseOfCollapsePaneSd1 createInstance(OneItemCaseOfCollapsePaneTypeSd1 itemType,
                                                                   String text) throws Throwable {
        ThreadType.checkNoVisualThread();

        OneItemCaseOfCollapsePaneSd1 oneItemCaseOfCollapsePane = new OneItemCaseOfCollapsePaneSd1(itemType,
                text);

        // This runs after the constructor has already built the row, so it empties only the root
        // node's own stylesheet list; the CSS file is then registered with StyleController
        // instead.
        oneItemCaseOfCollapsePane.getStylesheets().clear();
        loadMyStyle();
        oneItemCaseOfCollapsePane.getStyleClass().add( "root-one-item-case-ocp-sd1");

        return oneItemCaseOfCollapsePane;
    }

    private OneItemCaseOfCollapsePaneSd1(OneItemCaseOfCollapsePaneTypeSd1 itemType,
                                         String text
    ) throws Throwable {

        // Both fields must be set before init, because createHBoxWithIconAndLabel reads itemType
        // and text while building the row.
        this.itemType = itemType;
        this.text = text;
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();
        hBoxOuter = createHBoxWithIconAndLabel();

        getChildren().add(hBoxOuter);

        // Zero on all four sides ties the HBox edges to this pane's edges.
        getJavaFxUtilsIV().setAnchors(this, hBoxOuter, VBOX_CONT_ANCHOR,
                VBOX_CONT_ANCHOR,
                VBOX_CONT_ANCHOR,
                VBOX_CONT_ANCHOR);
    }

    public static void loadMyStyle() {
        StyleController.getInstance()
                .addNewStyleClass(
                        "/app/styles/oneItemCaseOfCollapsePaneSd1.css");
    }

    public AnchorPane createIconPane() throws Throwable {
        ThreadType.checkNoVisualThread();

        AnchorPane iconPane = new AnchorPane();

        iconPane.getStyleClass().clear();
        // Clearing first leaves the type's class as the only style class, so only that type's CSS
        // rule styles this pane.
        iconPane.getStyleClass().add(itemType.getStyleClass());

        getJavaFxUtilsIV().applySizeForMinPrefMax(iconPane, ICON_DEFAULT_SIZE.getX(), ICON_DEFAULT_SIZE.getY());
        return iconPane;
    }

    protected HBox createHBoxWithIconAndLabel() throws Throwable {

        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-one-item-ocp-sd1");

        AnchorPane iconPane = createIconPane();
        hBox.getChildren().add(iconPane);

        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BETWEEN_ICON_AND_TEXT_WIDTH,
                1.0));

        Label label = getJavaFxUtilsIV().overrideStyle( new Label(this.text), "label-one-item-ocp-sd1");

        // ALWAYS gives any extra width of the row to the label, not to the icon or the spacer.
        HBox.setHgrow(label, Priority.ALWAYS);
        hBox.getChildren().add(label);

        return hBox;
    }

    protected Pane createEmptySpaceColumnsPane(double width, double height) throws Throwable {
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle( new Pane(), "empty-pane-one-item-ocp-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, height);

        return emptySpace;
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected  static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
