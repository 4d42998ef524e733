/*
 * Builds a header laid out as one horizontal row. On the left is a column with the phones-logo
 * pane, a 16-unit spacer and a version label. In the middle, a pane absorbs all spare width, and
 * on the right the name-and-address pane starts with placeholder text. Construction runs init from
 * the private constructor, and createSettingsForMe also gives this pane to a JfxMoveAbility.
 * Later, repaintMe caps the right pane at a quarter of the header width, updateAddressAndPointName
 * replaces its text, and the opacity methods hide or show parts according to the video-player and
 * collapsed flags.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.core.JfxMoveAbility;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.WindowForJfxMoveAbilityHelper;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class HeaderForCollapsedOverViewPane2024Sd1 extends AnchorPane {
  private static final String TAG = HeaderForCollapsedOverViewPane2024Sd1.class.getName();

  /**
   * A single value used for all four anchors of the row.
   */
  private static final double HBOX_CONT_ANCHOR = 0d;

  /**
   * Opacity 0 applies only when the video-player and collapsed flags are both true; every other
   * combination uses 1.
   */
  private static final double OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE     = 0d;
  private static final double OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE = 1d;

  /**
   * Share of the header width the name-and-address pane may take: 0.25 of a 1200-wide header caps
   * it at 300.
   */
  private static final double NAME_FT_ADDR_PANE_MAX_WIDTH_IN_PERCENTS = 0.25d;

  private static final double EMPTY_SPACE_BEFORE_VERSION_LABEL_HEIGHT = 16d;

  private HBox hBoxCont = null;

  private VBox vBoxContForLogoFtVersion;
  private LogoFmFtPhonesHorizPaneSd1  logoFmFtPhonesPane = null;
  private Label             versionLabel;
  private Pane emptyGrowPane = null;

  private NameFtAddrForCollapsedOverViewPane2024Sd1 nameFtAddrPane;

  public static HeaderForCollapsedOverViewPane2024Sd1 createInstance() throws Throwable {
    ThreadType.checkNoVisualThread();

    HeaderForCollapsedOverViewPane2024Sd1 headerPane = new HeaderForCollapsedOverViewPane2024Sd1();

    headerPane.getStylesheets().clear();
    // The stylesheets list is cleared first, while the style-class list is only appended to.
    StyleController.getInstance().addNewStyleClass("/app/styles/headerForCollapsedOverViewPane2024Sd1.css");

    headerPane.getStyleClass().add("root-pane-hfcovp2024-sd1");

    return headerPane;
   }

  private HeaderForCollapsedOverViewPane2024Sd1() throws Throwable {
    init();
   }

  /**
   * Called from the private constructor. createSettingsForMe runs before the row is built, and the
   * row is added as a child before its anchors are set.
   */
  protected void init() throws Throwable {
    ThreadType.checkNoVisualThread();

    createSettingsForMe();

    hBoxCont = createHBoxContFtChilds();

    getChildren().add(hBoxCont);

    getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
   }

  protected HBox createHBoxContFtChilds() throws Throwable {
    ThreadType.checkNoVisualThread();

    HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-hfcovp2024-sd1");

    vBoxContForLogoFtVersion = createVBoxContForLogoFtVersionFtChilds();

    hBox.getChildren().add(vBoxContForLogoFtVersion);

    // With Hgrow ALWAYS this pane takes all spare horizontal space, which keeps the logo column at
    // the left edge and pushes the name-and-address pane to the right edge.
    emptyGrowPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-hfcovp2024-sd1");

    hBox.getChildren().add(emptyGrowPane);

    HBox.setHgrow(emptyGrowPane, Priority.ALWAYS);

    nameFtAddrPane = createNameFtAddrPane();

    hBox.getChildren().add(nameFtAddrPane);

    return hBox;
   }

  private Label createVersionLabel() throws Throwable {
    // The version shown is the build's version name with "v " in front.
    String versionText = "v " + BuildConfigHelper.getInstance().getVersionName();

    Label label = getJavaFxUtilsIV().overrideStyle(new Label(versionText), "version-label-center-pane-hfcovp2024-sd1");

    return label;
   }

  private VBox createVBoxContForLogoFtVersionFtChilds() throws Throwable {
    ThreadType.checkNoVisualThread();

    VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-for-logo-build-num-for-mep2024");

    logoFmFtPhonesPane = LogoFmFtPhonesHorizPaneSd1.createInstance();

    vBox.getChildren().add(logoFmFtPhonesPane);

    // A 1 by 16 spacer between the logo and the version label. It reuses the grow pane's style
    // class, but no grow priority is set on it.
    Pane emptyPane = getJavaFxUtilsIV().createEmptyPane(1d, EMPTY_SPACE_BEFORE_VERSION_LABEL_HEIGHT, "empty-grow-pane-hfcovp2024-sd1");

    vBox.getChildren().add(emptyPane);

    versionLabel = createVersionLabel();

    vBox.getChildren().add(versionLabel);

    return vBox;
   }

  /**
   * Same rule as updateOpacityForSomeComponents, applied to the version label alone: it gets
   * opacity 0 and is hidden only when both flags are true.
   */
  protected void updateOpacityForVersionLabel(boolean videoPlayerVisible, boolean collapsedUnderTonguePane) throws Throwable {
    ThreadType.checkNoVisualThread();

    // A Model holder is used because the lambda may capture only effectively final locals, and the
    // value is chosen after creation.
    Model<Double> opacityModel = new Model<>(OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE);

    if (videoPlayerVisible && collapsedUnderTonguePane) {
      opacityModel.setObject(OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE);
     }

    getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
      versionLabel.setOpacity(opacityModel.getObject());
      // An invisible label stops receiving mouse events, and it keeps its layout space because
      // managed is left unchanged.
      if (opacityModel.getObject() <= 0) {
        versionLabel.setVisible(false);
       }
      else {
        versionLabel.setVisible(true);
       }
     });
   }

  /**
   * Builds the right-hand pane and fills it with placeholder text until updateAddressAndPointName
   * supplies real values.
   */
  protected NameFtAddrForCollapsedOverViewPane2024Sd1 createNameFtAddrPane() throws Throwable {
    NameFtAddrForCollapsedOverViewPane2024Sd1 ftDataPane = NameFtAddrForCollapsedOverViewPane2024Sd1.createInstance();

    // placeholder address and point name
    String pointAddrText = "Город N, ул. Примерная, д. 1";
    // The placeholder is joined to itself, so at start-up the address text appears twice in a row.
    pointAddrText = pointAddrText + pointAddrText;
    ftDataPane.updateAddressAndPointName(pointAddrText, "Кафе \"Ромашка\"");

    return ftDataPane;
  }

  protected void createSettingsForMe() {
    getJavaFxUtilsIV().applyFastSpeed(this);

    // JfxMoveAbility receives the helper made from DesktopProvider's main wrapper together with
    // this pane, and addMovingAbility is called once per header instance.
    IWindowForJfxMoveAbility windowForJfxMoveAbility = WindowForJfxMoveAbilityHelper.createInstance(DesktopProvider.getMainWrapper());

    JfxMoveAbility jfxMoveAbility = new JfxMoveAbility(windowForJfxMoveAbility, this);

    jfxMoveAbility.addMovingAbility();
   }

  public void repaintMe() throws Throwable {
    ThreadType.checkNoVisualThread();

    if (nameFtAddrPane != null) {
      // the width is read on the visual thread, where the layout sets it
      getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
        // With a 1000-wide header this gives 250 as the right pane's max width.
        double fullWidth = getBoundsInLocal().getWidth();

        double nameFtAddrPaneMaxWidth = fullWidth * NAME_FT_ADDR_PANE_MAX_WIDTH_IN_PERCENTS;

        nameFtAddrPane.setMaxWidth(nameFtAddrPaneMaxWidth);
      });

      // The right pane's own repaint runs from the calling thread, after the publish call.
      nameFtAddrPane.repaintMe();
     }
   }

  /**
   * Applies one opacity to the logo pane, the right-hand pane and the version label together. For
   * example, videoPlayerVisible true with collapsedUnderTonguePane false gives opacity 1 and all
   * three visible, while both true gives 0 and all three hidden.
   */
  public void updateOpacityForSomeComponents(boolean videoPlayerVisible, boolean collapsedUnderTonguePane) throws Throwable {
    ThreadType.checkNoVisualThread();

    Model<Double> opacityModel = new Model<>(OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE);

    if (videoPlayerVisible && collapsedUnderTonguePane) {
      opacityModel.setObject(OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE);
     }

    getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
      logoFmFtPhonesPane.setOpacity(opacityModel.getObject());
      nameFtAddrPane.setOpacity(opacityModel.getObject());
      versionLabel.setOpacity(opacityModel.getObject());

      if (opacityModel.getObject() <= 0) {
        logoFmFtPhonesPane.setVisible(false);
        nameFtAddrPane.setVisible(false);
        versionLabel.setVisible(false);
       }
      else {
        logoFmFtPhonesPane.setVisible(true);
        nameFtAddrPane.setVisible(true);
        versionLabel.setVisible(true);
       }
     });
   }

  public void updateAddressAndPointName(String address, String pointName) throws Throwable {
    ThreadType.checkNoVisualThread();

    // The null check skips forwarding if the right-hand pane is absent.
    if (nameFtAddrPane != null) {
      nameFtAddrPane.updateAddressAndPointName(address, pointName);
     }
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
