/*
 * Builds a hint bubble and works out where to place it next to a CircleButton. The bubble stacks a
 * 6px spacer, a rounded 267×71 pane holding the text, and an arrow row. In that row, a left spacer
 * of width arrowShift sits before a 10×6 arrow, which points up above the bubble for TOP_SIDED and
 * down below it otherwise. The constructor stores the properties and then runs init, whose
 * builders read those properties. determineCoordinates converts the button's bounds into root-pane
 * coordinates and returns the top-left point at which the arrow's centre lines up with the
 * button's centre.
 */
package com.fm.desktop.simple.design1.component.controllers.component.hints;

import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class HintPane2024Sd1 extends AnchorPane {
    private static final String TAG = HintPane2024Sd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0d;

    /**
     * The fixed top spacer is 6×6; its height is also counted in getCurrentHeight.
     */
    private static final double EMPTY_PANE_SIZE = 6d;
    private static final String ARROW_UP_IMAGE = "app/assets/images/arrowUp.png";
    private static final String ARROW_DOWN_IMAGE = "app/assets/images/arrowDown.png";
    private static final double ARROW_IMAGE_VIEW_WIDTH = 10d;
    private static final double ARROW_IMAGE_VIEW_HEIGHT = 6d;
    /**
     * These sizes set the rounded white pane, and the height feeds getCurrentHeight.
     */
    private static final double HINT_PANE_WIDTH = 267d;
    private static final double HINT_PANE_HEIGHT = 71d;
    private static final double HINT_PANE_BACKGROUND_RADIUS = 20d;

    /**
     * The text sits 16px from the top, bottom and left of the white pane but 42px from its right
     * edge.
     */
    private static final double TEXT_TOP_ANCHOR = 16d;
    private static final double TEXT_RIGHT_ANCHOR = 42d;
    private static final double TEXT_BOTTOM_ANCHOR = 16d;
    private static final double TEXT_LEFT_ANCHOR = 16d;

    // gui
    private VBox vBoxOuter = null;
    private AnchorPane whiteAnchorPane = null;
    private ImageView arrowImage = null;

    // gui
    private Label hintTextLabel;

    // props
    private String hintText;
    private HintType2024Sd1 hintType2024;
    private double arrowShift;

    public static HintPane2024Sd1 createInstance(
            String hintText,
            HintType2024Sd1 hintType2024,
            double arrowShift
    ) throws Throwable {
        ThreadType.checkNoVisualThread();

        HintPane2024Sd1 hintPane = new HintPane2024Sd1(hintText, hintType2024, arrowShift);
        hintPane.getStylesheets().clear();
        StyleController.getInstance()
                .addNewStyleClass("/app/styles/HintPane2024Sd1.css");
        hintPane.getStyleClass().add("root-ss-hint-pane2024-sd1");
        return hintPane;
    }

    /**
     * Fields must be set before init, because createVBoxOuter, createHBoxWithArrow and
     * createArrowImageView read hintText, hintType2024 and arrowShift.
     */
    private HintPane2024Sd1(String hintText, HintType2024Sd1 hintType2024, double arrowShift) throws Throwable {
        this.hintText = hintText;
        this.hintType2024 = hintType2024;
        this.arrowShift = arrowShift;

        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();

        vBoxOuter = createVBoxOuter();
        getChildren().add(vBoxOuter);

        getJavaFxUtilsIV()
                .setAnchors(this, vBoxOuter,
                        VBOX_CONT_ANCHOR,
                        VBOX_CONT_ANCHOR,
                        VBOX_CONT_ANCHOR,
                        VBOX_CONT_ANCHOR);
    }

    private VBox createVBoxOuter() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-inner-cont1-ss-hint-pane2024-sd1");

        Pane emptyPaneTop = getJavaFxUtilsIV().overrideStyle(
                new Pane(),"empty-pane-ss-hint-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneTop,EMPTY_PANE_SIZE, EMPTY_PANE_SIZE);

        HBox hBoxWithArrow = createHBoxWithArrow();

        whiteAnchorPane = EmptyPaneWithRoundedCorners.createInstance(HINT_PANE_WIDTH, HINT_PANE_HEIGHT, HINT_PANE_BACKGROUND_RADIUS);

        hintTextLabel = getJavaFxUtilsIV().overrideStyle(
                new Label(hintText),"hint-text-ss-hint-pane2024-sd1");
        whiteAnchorPane.getChildren().add(hintTextLabel);
        getJavaFxUtilsIV().setAnchors(whiteAnchorPane, hintTextLabel, TEXT_TOP_ANCHOR, TEXT_RIGHT_ANCHOR, TEXT_BOTTOM_ANCHOR, TEXT_LEFT_ANCHOR);


        vBox.getChildren().add(emptyPaneTop);

        // The spacer always comes first. For TOP_SIDED the arrow row goes above the bubble; for
        // NONE and BOTTOM_SIDED it goes below the bubble.
        if (hintType2024 == HintType2024Sd1.TOP_SIDED) {
            vBox.getChildren().add(hBoxWithArrow);
            vBox.getChildren().add(whiteAnchorPane);
        } else {
            vBox.getChildren().add(whiteAnchorPane);
            vBox.getChildren().add(hBoxWithArrow);
        }

        return vBox;
    }

    private HBox createHBoxWithArrow () throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(
                new HBox(),"hbox-cont-ss-hint-pane2024-sd1");

        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(
                new Pane(),"empty-pane-ss-hint-pane2024-sd1");
        // Width arrowShift and height 0 push the arrow right without adding height. For example, a
        // shift of 74 starts the arrow 74px from the row's left edge.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft,arrowShift, 0d);

        hBox.getChildren().add(emptyPaneLeft);

        arrowImage = createArrowImageView();
        hBox.getChildren().add(arrowImage);

        return hBox;
    }

    private ImageView createArrowImageView() throws Throwable {
        ImageView imageView = new ImageView();
        // Mouse transparency lets clicks pass through the arrow. With preserved ratio, the image
        // is scaled to fit inside the 10×6 fit box.
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);

        // arrow image
        Image arrowImageSource;
        if (hintType2024 == HintType2024Sd1.TOP_SIDED) {
            arrowImageSource =
                    ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE);
        } else {
            arrowImageSource =
                    ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_DOWN_IMAGE);
        }
        imageView.setImage(arrowImageSource);

        imageView.setFitWidth(ARROW_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(ARROW_IMAGE_VIEW_HEIGHT);

        return imageView;
    }

    /**
     * X is the button's minX minus arrowShift, minus half the arrow width, plus half the button
     * width. Example: minX 500, width 40, shift 74 gives 500-74-5+20 = 441; the arrow then spans
     * 515 to 525, so its centre of 520 matches the button's centre.
     */
    public PointFM determineCoordinates (CircleButton circleButton, boolean isForTop) throws Throwable {
        ThreadType.checkNoVisualThread();

        Bounds nodeBounds = circleButton.getLayoutBounds();
        Bounds screenBounds = circleButton.localToScreen(nodeBounds);

        // Screen bounds are mapped into the main stage root pane, so the returned point is meant
        // for layout inside that pane.
        Bounds rootPaneBounds = getMainStage().getMainStageRootPane().screenToLocal(screenBounds);

        PointFM coordinates = new PointFM(0d, 0d);
        double topLeftWithHints =
                rootPaneBounds.getMinX()
                        - getEmptyPaneBeforeArrowWidth()
                        - (getArrowImageViewWidth() / 2);

        coordinates.setX(topLeftWithHints + (circleButton.getWidth() / 2));

        if (isForTop) {
            // For top placement the hint's top edge starts at the button's bottom edge. Otherwise
            // the hint's full height of 83 is subtracted, so its bottom meets the button's top.
            coordinates.setY(rootPaneBounds.getMinY() + circleButton.getLayoutBounds().getHeight());
        } else {
            coordinates.setY(rootPaneBounds.getMinY() - getCurrentHeight());
        }

        return coordinates;
    }

    public double getArrowImageViewWidth() {
        return ARROW_IMAGE_VIEW_WIDTH;
    }

    public double getEmptyPaneBeforeArrowWidth() {
        return arrowShift;
    }

    /**
     * Sums to 71+6+6 = 83, the bubble plus the top spacer plus the arrow's fit height.
     */
    public double getCurrentHeight() {
        return HINT_PANE_HEIGHT + EMPTY_PANE_SIZE + ARROW_IMAGE_VIEW_HEIGHT;
    }

    protected IMainStage getMainStage() {
        return DesktopProvider.getMainWrapper().getIMainStage();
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

    protected IAppLogger getAppLogger () {
        return Provider.getAppLogger();
    }

}
