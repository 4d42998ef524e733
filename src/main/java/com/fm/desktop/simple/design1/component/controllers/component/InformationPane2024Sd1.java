/*
 * Builds a fixed-width popup pane that shows alerts, support information and statuses inside a
 * rounded container, with a small arrow that points at the button that opened it. Construction
 * builds every node once. rebuildPane then only reorders the same three children of the outer box
 * (spacer, arrow row, rounded pane) and swaps the arrow image, depending on whether the popup sits
 * below or above its button. determineCoordinates converts the button's bounds into main-stage
 * root coordinates so that the arrow lines up with the button's centre.
 * showInformationPane2024AsSafe ties these steps together by queueing a visual-updater event that
 * rebuilds, positions and shows the pane inside a fresh popup overlay, while the update methods
 * pass data on to child panes that exist.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class InformationPane2024Sd1 extends AnchorPane {
    private static final String TAG = InformationPane2024Sd1.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0d;
    private static final String ARROW_UP_IMAGE = "app/assets/images/arrowUp.png",
                                ARROW_DOWN_IMAGE = "app/assets/images/arrowDown.png";
    /**
     * Layout sizes in pixels. The arrow row places the 10-wide arrow after a 400-wide spacer. 395
     * is the popup height used to place it above a button, before the alerts list's height is
     * added.
     */
    private static final double ARROW_IMAGE_VIEW_WIDTH = 10d, ARROW_IMAGE_VIEW_HEIGHT = 6d,
                                EMPTY_PANE_SIZE = 6d,
                                ROOT_PANE_WIDTH = 567d,
                                BASIC_HEIGHT_WITHOUT_ALERTS = 395d, // without alerts!
                                EMPTY_PANE_BEFORE_ARROW_WIDTH = 400d,
                                EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 7d;
    /**
     * Width 16 and height 1 for the spacers on each side of the alerts list.
     */
    private final static PointFM HORIZONTAL_EMPTY_PANE_SIZE = new PointFM(16d, 1d);

    private StatusesPane2024Sd1 statusesPane2024 = null;
    private SupportInfoPane2024Sd1 supportInfoPane2024 = null;
    private VBox vBoxGlobal = null;
    private AnchorPane coreRoundedPane = null;
    private ImageView arrowImage = null;
    private Pane emptyPaneTop = null;
    private HBox hBoxWithArrow = null;
    private VBox coreVBox = null;
    /**
     * topSided starts false, so the first rebuildPane(true) call from init sees a change and fills
     * the outer box. shortVersion is passed on to the statuses pane.
     */
    private boolean topSided,
                    shortVersion;
    private AlertsListPane2024Sd1 alertsListPane = null;

    /**
     * Clears this pane's own stylesheet list and registers the shared stylesheet through
     * StyleController. It then sets both the minimum and preferred width to 567.
     */
    public static InformationPane2024Sd1 createInstance(boolean shortVersion) throws Throwable {
        ThreadType.checkNoVisualThread();
        InformationPane2024Sd1 fmInformationPane = new InformationPane2024Sd1(shortVersion);
        fmInformationPane.getStylesheets().clear();
        loadMyStyle();
        fmInformationPane.getStyleClass().add("root-pane-information2024-sd1");
        fmInformationPane.setMinWidth(ROOT_PANE_WIDTH);
        fmInformationPane.setPrefWidth(ROOT_PANE_WIDTH);
        return fmInformationPane;
    }
    public static void loadMyStyle() {
        StyleController.getInstance().addNewStyleClass("/app/styles/InformationPane2024Sd1.css");
    }
    private InformationPane2024Sd1(boolean shortVersion) throws Throwable {
        init(shortVersion);
    }
    /**
     * shortVersion must be stored before createVBoxOuter, because building the rounded pane
     * creates the statuses pane from it. createVBoxOuter must also run before rebuildPane, which
     * needs emptyPaneTop, hBoxWithArrow, arrowImage and coreRoundedPane to exist.
     */
    protected void init(boolean shortVersion) throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        this.shortVersion = shortVersion;
        coreVBox = createVBoxOuter();
        getChildren().add(coreVBox);
        getJavaFxUtilsIV().setAnchors(this, coreVBox,
                VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
        rebuildPane(true);
    }
    /**
     * Acts only when the side changes, so a repeated call with the same value leaves the children
     * and the image as they are. Top-sided puts the spacer, then the up-arrow row, then the
     * rounded pane, so the arrow sits on the top edge and points up at a button above.
     * Bottom-sided reverses the order and uses the down arrow, so the arrow points at a button
     * below.
     */
    protected void rebuildPane(boolean topSided) throws Throwable {
        if (this.topSided != topSided) {
            this.topSided = topSided;
            if (topSided) {
                coreVBox.getChildren().clear();
                arrowImage.setImage(ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE));
                coreVBox.getChildren().add(emptyPaneTop);
                coreVBox.getChildren().add(hBoxWithArrow);
                coreVBox.getChildren().add(coreRoundedPane);
            } else {
                coreVBox.getChildren().clear();
                arrowImage.setImage(ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_DOWN_IMAGE));
                coreVBox.getChildren().add(coreRoundedPane);
                coreVBox.getChildren().add(hBoxWithArrow);
                coreVBox.getChildren().add(emptyPaneTop);
            }
        }
    }
    /**
     * Returns the outer box empty. It only creates the three parts that rebuildPane later adds in
     * the chosen order.
     */
    protected VBox createVBoxOuter() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-information2024-sd1");

        emptyPaneTop = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneTop, EMPTY_PANE_SIZE, EMPTY_PANE_SIZE);
        hBoxWithArrow = createHBoxWithUpArrow();
        coreRoundedPane = createCoreRoundedPane();
        return vBox;
    }
    protected AnchorPane createCoreRoundedPane() throws Throwable {
        AnchorPane anchorPane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), "anchor-pane-information2024-sd1");
        vBoxGlobal = createVBoxGlobal();
        anchorPane.getChildren().add(vBoxGlobal);
        return anchorPane;
    }
    protected VBox createVBoxGlobal() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-information2024-sd1");

        // A failure while building the alerts row is printed and skipped, so the support and
        // status panes are still added. In that case alertsListPane can stay null, which is why
        // updateAlerts and determineCoordinates check it.
        try {
            HBox hBoxWithAlerts = createHBoxWithAlerts();
            vBox.getChildren().add(hBoxWithAlerts);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        supportInfoPane2024 = SupportInfoPane2024Sd1.createInstance();
        statusesPane2024 = StatusesPane2024Sd1.createInstance(shortVersion);
        vBox.getChildren().add(supportInfoPane2024);
        vBox.getChildren().add(statusesPane2024);
        return vBox;
    }

    protected HBox createHBoxWithAlerts() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-inner-cont1-information2024-sd1");
        Pane leftSideEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(leftSideEmptyPane, HORIZONTAL_EMPTY_PANE_SIZE);
        hBox.getChildren().add(leftSideEmptyPane);

        // The alerts list is given a reference to this pane and sits between the two 16-pixel
        // spacers.
        alertsListPane = AlertsListPane2024Sd1.createInstance(this);
        VBox.setVgrow(alertsListPane, Priority.ALWAYS);
        hBox.getChildren().add(alertsListPane);

        Pane rightSideEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(rightSideEmptyPane, HORIZONTAL_EMPTY_PANE_SIZE);
        hBox.getChildren().add(rightSideEmptyPane);
        return hBox;
    }
    /**
     * The 400-pixel left spacer fixes the arrow's horizontal place inside the popup, and
     * determineCoordinates subtracts this same width to bring the arrow under the button.
     */
    protected HBox createHBoxWithUpArrow() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-information2024-sd1");
        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft, EMPTY_PANE_BEFORE_ARROW_WIDTH, 0d);
        hBox.getChildren().add(emptyPaneLeft);
        arrowImage = createArrowImageView();
        hBox.getChildren().add(arrowImage);
        return hBox;
    }
    /**
     * Mouse-transparent, so clicks pass through the arrow. It is fitted to 10 by 6 with its ratio
     * kept, and it starts as the up arrow to match the initial top-sided layout.
     */
    protected ImageView createArrowImageView() throws Throwable {
        ImageView imageView = new ImageView();
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);
        Image arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE);
        imageView.setImage(arrowImageSource);

        imageView.setFitWidth(ARROW_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(ARROW_IMAGE_VIEW_HEIGHT);
        return imageView;
    }
    /**
     * Returns (0, 0) when the button is not in a scene. Otherwise the button's bounds go from
     * local to screen to main-stage-root coordinates, and X is chosen so the arrow's centre meets
     * the button's centre. For a button at minX 600 with width 80, X = 600 - 400 - 5 + 40 = 235,
     * so the arrow, 400 to 410 pixels into the pane, spans 635 to 645 with its centre at 640. When
     * topSided, the popup's top is placed at the button's bottom edge. Otherwise it is lifted by
     * 395, the 7-pixel gap and the alerts list's current height: minY 700 with 100 of alerts gives
     * 700 - 395 - 7 - 100 = 198.
     */
    public PointFM determineCoordinates(Node button, boolean topSided) throws Throwable {
        ThreadType.checkNoVisualThread();
        PointFM coords = new PointFM(0d, 0d);
        if (button.getScene() != null) {
            Bounds buttonBounds = button.getLayoutBounds();
            Bounds screenBounds = button.localToScreen(buttonBounds);
            Bounds mainStageRootBounds = getIMainStageRootPane().screenToLocal(screenBounds);
            coords.setX(mainStageRootBounds.getMinX() - getEmptyPaneBeforeArrowWidth() - (getArrowImageViewWidth() / 2d) +
                        (button.getLayoutBounds().getWidth() / 2d));
            if (topSided) {
                coords.setY(mainStageRootBounds.getMinY() + button.getLayoutBounds().getHeight());
            } else {
                coords.setY(mainStageRootBounds.getMinY() - getBasicHeightWithoutAlerts() - EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON -
                        (alertsListPane != null ? alertsListPane.getCurrentHeight() : 0));
            }
        }
        return coords;
    }
    /**
     * Popup coordinates are relative to the main stage's root pane, obtained from DesktopProvider.
     */
    protected IMainStageRootPane getIMainStageRootPane() {
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }
    public double getBasicHeightWithoutAlerts() { // without alerts!
        return BASIC_HEIGHT_WITHOUT_ALERTS;
    }
    public static double getArrowImageViewWidth() {
        return ARROW_IMAGE_VIEW_WIDTH;
    }
    public static double getEmptyPaneBeforeArrowWidth() {
        return EMPTY_PANE_BEFORE_ARROW_WIDTH;
    }

    public boolean isTopSided() {
        return topSided;
    }

    public void updatePlaceId(String placeId) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (statusesPane2024 != null){
            statusesPane2024.updatePlaceId(placeId);
        }
    }
    public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (statusesPane2024 != null){
            statusesPane2024.updateStatuses(statuses);
        }
    }
    public void updateAlerts(List<Alert> alerts) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (alertsListPane != null) {
            alertsListPane.updateAlerts(alerts);
        }
    }

    protected void createSettingsForMe() {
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
    protected static VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    // statics
    public static void showInformationPane2024AsSafe(IPaneToShowPopup iPaneToShowPopup, Node componentCaller,
                                                     InformationPane2024Sd1 informationPane, boolean useTopArrow) {
        // The whole show sequence runs later as a VisualUpdaterEvent wrapped in RunnableAsSafe.
        // Errors while creating or queueing it are logged under TAG and not thrown to the caller.
        try {
            RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                ThreadType.checkNoVisualThread();
                // Removes any earlier ParentForPopupPanes from the host before building a new
                // overlay for it.
                iPaneToShowPopup.removeAnyChildByClass(ParentForPopupPanes.class);
                ParentForPopupPanes parentForPopupPanes = ParentForPopupPanes.createInstanceByIPaneToShowPopup(iPaneToShowPopup, false);
                // The pane is rebuilt before it is positioned, so the arrow side matches
                // useTopArrow.
                informationPane.rebuildPane(useTopArrow);
                ThreadType.checkNoVisualThread();
                PointFM coords = informationPane.determineCoordinates(componentCaller, useTopArrow);
                informationPane.setLayoutX(coords.getX());
                // Moves the pane a further 7 pixels from the computed position: down, away from
                // the button, when top-sided, and up otherwise.
                if (useTopArrow) {
                    informationPane.setLayoutY(coords.getY() + EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
                } else {
                    informationPane.setLayoutY(coords.getY() - EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
                }
                parentForPopupPanes.addAnyChild(informationPane, false);
                // The overlay is sized to the host pane's layout bounds, so it spans the whole
                // host.
                Bounds mainStageRootPaneBounds = iPaneToShowPopup.getLayoutBounds();
                parentForPopupPanes.setPrefSize(mainStageRootPaneBounds.getWidth(), mainStageRootPaneBounds.getHeight());
                iPaneToShowPopup.showDialogPanel(parentForPopupPanes);
            });
            VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.informationPane2024_showInformationPane2024AsSafe, runnableAsSafe);
            getVisualUpdaterProvider().addEvent(event);
        } catch (Throwable ex){
            getAppLogger().logError(TAG, "", ex);
        }
    }

}
