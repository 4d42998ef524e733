/*
 * Builds the horizontal-only variant of the logo-and-phones pane: a VBox anchored on all sides
 * that holds one HBox of logo, a 28-wide spacer and a column of phone labels. The creation order
 * matches the flow pane. createInstance calls the private constructor, init runs applyFastSpeed
 * and builds and anchors the tree, and then the pane's stylesheets are cleared and its own
 * stylesheet and root style class are added. The logo uses the after-auth asset path defined in
 * LogoFmFtPhonesFlowPaneSd1, and phone labels here get no computed width.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.controllers.component.ResizableBackImage;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.CollectionUtilsFm;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class LogoFmFtPhonesHorizPaneSd1 extends AnchorPane {
    private static final String TAG = LogoFmFtPhonesHorizPaneSd1.class.getName();


    private static final double VBOX_CONT_ANCHOR = 0D;

    private static final double FM_IMAGE_VIEW_WIDTH = 175D;
    private static final double FM_IMAGE_VIEW_HEIGHT = 40D;


    private static final double EMPTY_PANE_WIDTH = 28D;
    private static final double EMPTY_PANE_HEIGHT = 16D;


    /**
     * Per-character width used by determineMinLabelWidth; e.g. 12 characters give 12 × 6.666… =
     * 80.
     */
    private static final double ONE_SYMB_WIDTH = 6.666666666666667D;


    private VBox vBoxCont = null;


    /**
     * Assigned once, in createHboxInnerCont1FtChilds.
     */
    private ImageView fmImageView = null;


    public static LogoFmFtPhonesHorizPaneSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        LogoFmFtPhonesHorizPaneSd1 logoFmFtPhonesPane = new LogoFmFtPhonesHorizPaneSd1();

        logoFmFtPhonesPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/logoFmFtPhonesHorizPaneSd1.css");
        logoFmFtPhonesPane.getStyleClass().add("root-pane-logofm-ft-phones-horiz-pane-sd1");

        return logoFmFtPhonesPane;
    }


    private LogoFmFtPhonesHorizPaneSd1() throws Throwable {
        init();
    }


    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();


        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        // The container becomes a child before setAnchors receives 0 for each of its four sides.
        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-logofm-ft-phones-horiz-pane-sd1");

        HBox hBoxAdditional = createHboxInnerCont1FtChilds();
        vBox.getChildren().add(hBoxAdditional);

        return vBox;
    }

    protected HBox createHboxInnerCont1FtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-inner-cont1-logofm-ft-phones-horiz-pane-sd1");


        //logo
        fmImageView = createFmImageView();
        hBox.getChildren().add(fmImageView);


        //odstep miedzy
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-logofm-ft-phones-horiz-pane-sd1");
        // The spacer is 28 wide and 1 high, giving a fixed horizontal gap between the logo and the
        // labels column.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_WIDTH, 1D);
        hBox.getChildren().add(emptyPane);

        //labels
        VBox vBoxLabelsPhones = createVBoxLabelsPhonesFtChilds();
        hBox.getChildren().add(vBoxLabelsPhones);


        return hBox;
    }


    private List<String> getPhones(){

        String phones = BuildConfigHelper.getInstance().getSupportPhone();
        // Whitespace around commas is dropped before the split, e.g. "A , B" becomes "A,B" and
        // then the entries A and B; leading and trailing whitespace of the whole string stays.
        phones = phones.replaceAll("\\s*,\\s*", ",");
        String[] result = phones.split(",");
        List<String> resultAsList = ConvertUtils.getInstance().convertArrayToList(result);
        return resultAsList;
    }

    protected VBox createVBoxLabelsPhonesFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-phones-logofm-ft-phones-horiz-pane-sd1");

        List<String> phonesList = getPhones();
        // Labels are added in setting order with only their style class; unlike the flow pane, no
        // min or pref width is set here.
        if (!CollectionUtilsFm.isEmpty(phonesList)) {
            for (String onePhone : phonesList) {
                Label phoneLabel = getJavaFxUtilsIV().overrideStyle(new Label(onePhone), "label-phone-logofm-ft-phones-horiz-pane-sd1");


                vBox.getChildren().add(phoneLabel);
            }
        }

        return vBox;
    }

    protected double determineMinLabelWidth(Label phoneLabel) {
        String phoneText = phoneLabel.getText();
        double width = ONE_SYMB_WIDTH * phoneText.length();
        return width;
    }

    protected ImageView createFmImageView() {
        ImageView imageView = new ImageView();
        imageView.setMouseTransparent(true);
        // The image is scaled to fit inside the 175 × 40 box with its ratio kept, e.g. a 700 × 100
        // image is shown at 175 × 25.
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);
        // Both paths come from LogoFmFtPhonesFlowPaneSd1; the default asset is
        // FM_IMAGE_AFTER_AUTH_PANE rather than FM_IMAGE, while the skin path is shared.
        Image logoImageSource = ResizableBackImage.createImageFromSkinOrDefaultAsSafe(
                getAppLogger(), LogoFmFtPhonesFlowPaneSd1.FM_IMAGE_AFTER_AUTH_PANE,
                LogoFmFtPhonesFlowPaneSd1.FM_IMAGE_FROM_SKIN
        ).getImage();
        imageView.setImage(logoImageSource);

        imageView.setFitWidth(FM_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(FM_IMAGE_VIEW_HEIGHT);


        return imageView;
    }


    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }


    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV(){
        return JavaFxUtilsIVWrapper.getInstance();
    }
    protected static ThreadUtils getThreadUtils(){
        return ThreadUtils.getInstance();
    }
    protected IAppLogger getAppLogger(){
        return Provider.getAppLogger();
    }
}
