/*
 * Builds a JavaFX pane that shows a logo image beside a column of support phone labels, taken from
 * BuildConfigHelper's support phone setting split at commas. createInstance calls the private
 * constructor, whose init runs applyFastSpeed, builds the container tree and anchors it. Only
 * after that does createInstance clear the pane's own stylesheets and add the stylesheet and root
 * style class. The tree is a VBox holding one inner HBox (an inner VBox if the local switch were
 * on), and that inner box holds the logo, a fixed-size spacer and a VBox of labels. Each phone
 * label's width is estimated from its character count.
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

public class LogoFmFtPhonesFlowPaneSd1 extends AnchorPane {
    private static final String TAG = LogoFmFtPhonesFlowPaneSd1.class.getName();


    private static final double VBOX_CONT_ANCHOR = 0D;


    /**
     * Default asset path passed to the image loader; LogoFmFtPhonesHorizPaneSd1 reads
     * FM_IMAGE_AFTER_AUTH_PANE and FM_IMAGE_FROM_SKIN from this class, so changing them also
     * changes that pane's logo.
     */
    public static final String FM_IMAGE = "app/assets/images/newLogo2023.png";

    public static final String FM_IMAGE_AFTER_AUTH_PANE = "app/assets/images/newLogo2023afterAuthPane.png";
    public static final String FM_IMAGE_FROM_SKIN = "win_sd1/drawable/logotype_in_header.png";

    private static final double FM_IMAGE_VIEW_WIDTH = 175D;
    private static final double FM_IMAGE_VIEW_HEIGHT = 40D;

    private static final double EMPTY_PANE_WIDTH = 28D;
    private static final double EMPTY_PANE_HEIGHT = 16D;

    /**
     * Estimated width per character, 11 × 0.7 = 7.7, which determineMinLabelWidth multiplies by
     * the text length.
     */
    private static final double ONE_SYMB_WIDTH = 11D * 0.7d;


    private VBox vBoxCont = null;


    /**
     * Set by whichever inner-container builder runs; only one of them runs per instance, so this
     * holds a single logo view.
     */
    private ImageView fmImageView = null;


    public static LogoFmFtPhonesFlowPaneSd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        LogoFmFtPhonesFlowPaneSd1 logoFmFtPhonesPane = new LogoFmFtPhonesFlowPaneSd1();

        // The constructor has already built the whole child tree at this point, so the style class
        // is added to a finished pane; the pane's own stylesheet list is emptied and the sheet is
        // registered through StyleController instead.
        logoFmFtPhonesPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/logoFmFtPhonesFlowPaneSd1.css");
        logoFmFtPhonesPane.getStyleClass().add("root-pane-logofm-ft-phones-flow-sd1");

        return logoFmFtPhonesPane;
    }


    private LogoFmFtPhonesFlowPaneSd1() throws Throwable {
        init();
    }


    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();


        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        // The container is added as a child before setAnchors receives this pane, the container
        // and 0 for each of the four sides.
        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-logofm-ft-phones-flow-sd1");

        // the vertical layout is currently switched off; the horizontal one is always used
        boolean showPhonesVertical = false;
        if (showPhonesVertical) {
            VBox vBoxAdditional = createVboxInnerCont1FtChilds();
            vBox.getChildren().add(vBoxAdditional);
        } else {
            HBox hBoxAdditional = createHboxInnerCont1FtChilds();
            vBox.getChildren().add(hBoxAdditional);
        }

        return vBox;
    }

    protected VBox createVboxInnerCont1FtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-inner-cont1-logofm-ft-phones-flow-sd1");


        //logo
        fmImageView = createFmImageView();
        vBox.getChildren().add(fmImageView);


        //odstep miedzy
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-logofm-ft-phones-flow-sd1");
        // In the vertical layout the spacer is 1 wide and 16 high, so it separates logo and labels
        // vertically.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, 1D, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);


        //labels
        VBox vBoxLabelsPhones = createVBoxLabelsPhonesFtChilds();
        vBox.getChildren().add(vBoxLabelsPhones);


        return vBox;
    }

    protected HBox createHboxInnerCont1FtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-inner-cont1-logofm-ft-phones-flow-sd1");


        //logo
        fmImageView = createFmImageView();
        hBox.getChildren().add(fmImageView);


        //odstep miedzy
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-logofm-ft-phones-flow-sd1");
        // In the horizontal layout the spacer is 28 wide and 1 high, so it separates the logo from
        // the labels column sideways.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_WIDTH, 1D);
        hBox.getChildren().add(emptyPane);

        //labels
        VBox vBoxLabelsPhones = createVBoxLabelsPhonesFtChilds();
        hBox.getChildren().add(vBoxLabelsPhones);


        return hBox;
    }


    private List<String> getPhones(){

        String phones = BuildConfigHelper.getInstance().getSupportPhone();
        // Whitespace around each comma is removed before splitting, e.g. "A , B" becomes "A,B" and
        // then the entries A and B; whitespace at the very start or end of the whole string is
        // kept, and an empty setting yields one empty entry.
        phones = phones.replaceAll("\\s*,\\s*", ",");
        String[] result = phones.split(",");
        List<String> resultAsList = ConvertUtils.getInstance().convertArrayToList(result);
        return resultAsList;
    }

    protected VBox createVBoxLabelsPhonesFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-phones-logofm-ft-phones-flow-sd1");

        List<String> phonesList = getPhones();
        if (!CollectionUtilsFm.isEmpty(phonesList)) {
            for (String onePhone : phonesList) {
                Label phoneLabel = getJavaFxUtilsIV().overrideStyle(new Label(onePhone), "label-phone-logofm-ft-phones-flow-sd1");


                // Min and pref width are both set to the estimate, so the label is laid out at
                // least that wide; e.g. 13 characters give 7.7 × 13 = 100.1.
                double minLabelWidth = determineMinLabelWidth(phoneLabel);


                phoneLabel.setMinWidth(minLabelWidth);
                phoneLabel.setPrefWidth(minLabelWidth);


                vBox.getChildren().add(phoneLabel);
            }
        }

        return vBox;
    }

    protected double determineMinLabelWidth(Label phoneLabel) {
        String phoneText = phoneLabel.getText();
        // Every character counts the same, spaces and symbols included, so the width grows
        // linearly with the text length.
        double width = ONE_SYMB_WIDTH * phoneText.length();


        return width;
    }

    protected ImageView createFmImageView() {
        ImageView imageView = new ImageView();
        // Clicks pass through the logo to the nodes behind it, even though pick-on-bounds is set.
        imageView.setMouseTransparent(true);
        // With the ratio preserved, the image is scaled to fit inside the 175 × 40 fit box, e.g. a
        // 700 × 100 image is shown at 175 × 25.
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);
        // The loader gets the logger, the app asset path FM_IMAGE and the skin drawable path;
        // getImage on its result supplies the picture.
        Image logoImageSource = ResizableBackImage.createImageFromSkinOrDefaultAsSafe(
                getAppLogger(), FM_IMAGE,
                FM_IMAGE_FROM_SKIN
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
    protected static IAppLogger getAppLogger(){
        return Provider.getAppLogger();
    }
}
