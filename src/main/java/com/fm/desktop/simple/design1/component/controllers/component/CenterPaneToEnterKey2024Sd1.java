/*
 * Builds the license-key entry screen as an AnchorPane with two children: a full-size HBox that
 * wraps a VBox holding a LicenseKeyPane2024Sd1, and a back-button row (arrow icon, 4-pixel spacer,
 * localized label) placed at fixed coordinates and initially hidden. The back-button row is built
 * first because its HBox is passed into LicenseKeyPane2024Sd1.createInstance while the content
 * column is built. The public and protected actions (alert text, current key, authorize) are
 * forwarded to that license pane. Construction begins with a ThreadType.checkNoVisualThread guard.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class CenterPaneToEnterKey2024Sd1 extends AnchorPane {
    private static final String TAG = CenterPaneToEnterKey2024Sd1.class.getName();

    private static final double HBOX_CONT1_ANCHOR = 0.0;


    private HBox hBoxCont1 = null;
    private VBox vBoxCont2 = null;
    private HBox hBoxBackButton = null;

    private LicenseKeyPane2024Sd1 licenseKeyPane = null;


    private static final double GO_BACK_LABEL_X = 30.0;
    private static final double GO_BACK_LABEL_Y = 60.0;


    public static final PointFM BACK_ICON_PANE_SIZE = new PointFM(20, 20);
    public static final String BACK_IMAGE_PATH = "app/assets/images/arrow_left.png";
    private static final double EMPTY_PANE_BETWEEN_BACK_ICON_AND_BACK_LABEL_WIDTH = 4.0;

    public static CenterPaneToEnterKey2024Sd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        CenterPaneToEnterKey2024Sd1 centerPaneToEnterKey = new CenterPaneToEnterKey2024Sd1();
        // The pane's own stylesheets are cleared, the screen's CSS is registered through
        // StyleController, and then the root style class is added so those rules can match it.
        centerPaneToEnterKey.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/centerPaneToEnterKey2024Sd1.css");
        centerPaneToEnterKey.getStyleClass().add("root-pane-center-pane-to-enter-key2024-sd1");


        return centerPaneToEnterKey;
    }

    private CenterPaneToEnterKey2024Sd1() throws Throwable {
        super();

        // init runs inside the constructor, so every child exists by the time createInstance
        // returns the pane.
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        hBoxBackButton = createHBoxWithBackButton();
        hBoxBackButton.setLayoutX(GO_BACK_LABEL_X);
        hBoxBackButton.setLayoutY(GO_BACK_LABEL_Y);
        // The row starts hidden; the license key pane receives this HBox and is the only other
        // holder of it here.
        hBoxBackButton.setVisible(false);

        // This must come after hBoxBackButton is assigned, because createVBoxCont2FtChilds passes
        // hBoxBackButton on and would pass null otherwise.
        hBoxCont1 = createHBoxCont1FtChilds();


        getChildren().add(hBoxCont1);

        // Added after hBoxCont1, so JavaFX draws the back row on top of the stretched content.
        getChildren().add(hBoxBackButton);


        // All four anchors are 0, so hBoxCont1 fills the whole pane; the back row is not anchored
        // and keeps its layout position of (30, 60).
        getJavaFxUtilsIV().setAnchors(this, hBoxCont1, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR);



    }

    protected HBox createHBoxCont1FtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont1-center-pane-to-enter-key2024-sd1");

        vBoxCont2 = createVBoxCont2FtChilds();
        hBox.getChildren().add(vBoxCont2);

        return hBox;
    }

    protected VBox createVBoxCont2FtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont2-center-pane-to-enter-key2024-sd1");

        // Receives the back-button HBox built earlier in init.
        licenseKeyPane = LicenseKeyPane2024Sd1.createInstance(hBoxBackButton);
        vBox.getChildren().add(licenseKeyPane);

        return vBox;
    }

    protected HBox createHBoxWithBackButton() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-back-button-center-pane-to-enter-key2024-sd1");

        hBox.getChildren().add(createIconPane(BACK_IMAGE_PATH));
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BETWEEN_BACK_ICON_AND_BACK_LABEL_WIDTH, 1.0d));

        // The label text is looked up from the platform string table by the return_back key.
        Label backLabel = createLabel(Provider.getPlatformWrapper().getStrings().getString(StringKeyFm.return_back));

        hBox.getChildren().add(backLabel);



        return hBox;
    }


    protected Label createLabel(String labelText) throws Throwable {
        Label labelLoc = getJavaFxUtilsIV().overrideStyle(
                new Label(labelText),
                "label-go-back-center-pane-to-enter-key2024-sd1");

        return labelLoc;
    }


    protected Pane createEmptyPane(double width, double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().createEmptyPane(width, height, "empty-space-pane-locsp-sd1");
        return pane;
    }

    public ImageView createIconPane(String path) throws Throwable {
        ThreadType.checkNoVisualThread();

        ImageView imageView = new ImageView();

        // With preserveRatio and a 20x20 fit box, the image is scaled to fit inside that box
        // without distortion, e.g. a 40x20 image is shown as 20x10. pickOnBounds makes the whole
        // rectangle respond to clicks, including transparent pixels.
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);

        Image image = ResourceHelper.getInstance().getImageFromResourceByPath(path);

        imageView.setFitWidth(BACK_ICON_PANE_SIZE.getX());
        imageView.setFitHeight(BACK_ICON_PANE_SIZE.getY());
        imageView.setImage(image);

        return imageView;
    }

    /**
     * Relies on init having created licenseKeyPane; authorize below has the same precondition.
     */
    protected void updateAlertTextLabel(String text) {
        licenseKeyPane.updateAlertTextLabel(text);
    }

    public void setCurrLicenseKey() {
        // The null check lets this be called at any time, even before the license pane exists.
        if (licenseKeyPane != null) {
            licenseKeyPane.setCurrLicenseKeyAsSafe();
        }

    }

    protected void authorize() {
        licenseKeyPane.authorize();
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
