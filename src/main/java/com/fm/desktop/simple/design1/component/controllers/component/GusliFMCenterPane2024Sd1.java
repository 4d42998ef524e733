/*
 * Builds a fixed 508 by 352 panel whose rounded background holds one vertical column: a
 * close-button row, the logo image, two localized labels about what is playing, and a localized
 * warning, separated by fixed-height spacer panes. createInstance runs the private constructor,
 * which calls init. init applies settings, builds the column with createVBoxCont1FtChilds and
 * wraps it in an EmptyPaneWithRoundedCorners. Only after that does createInstance set the style
 * classes and the size. Clicking the close button hides the whole panel through
 * closeWindowButtonClickedProcAsSafe.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class GusliFMCenterPane2024Sd1 extends AnchorPane {
  private static final String TAG = GusliFMCenterPane2024Sd1.class.getName();

  private static final String GUSLI_FM_IMAGE = "app/assets/images/gusliFM_blue.png";

  private static final Double PANE_WIDTH  = 508d;
  private static final Double PANE_HEIGHT = 352d;

  private static final Double PANE_BACKGROUND_RADIUS = 30d;

  /**
   * 476 = 508 - 32, so the close-button row is 32 narrower than the panel.
   */
  private static final Double CLOSE_BUTTON_HBOX_AREA_WIDTH = PANE_WIDTH - 32d;
  private static final Double CLOSE_BUTTON_HBOX_AREA_HEIGHT = 52d;

  private static final PointFM GUSLI_FM_PANE_SIZE = new PointFM(193d, 44d);

  /**
   * Spacer sizes as (width, height) pairs, each 1 unit wide.
   */
  private static final PointFM LONG_VERTICAL_EMPTY_PANE_SIZE      = new PointFM(1d, 31d);
  private static final PointFM VERTICAL_EMPTY_PANE_SIZE           = new PointFM(1d, 16d);
  private static final PointFM SHORT_VERTICAL_EMPTY_PANE_SIZE     = new PointFM(1d,  8d);

  /**
   * Column built by createVBoxCont1FtChilds; it stays null until init runs.
   */
  private VBox vBoxCont = null;

  private Label guestChoiceLabel;
  private Label playingNowLabel;
  private Label descriptionLabel;

  private ImageView gusliFmPane;

  public static GusliFMCenterPane2024Sd1 createInstance() throws Throwable {
    ThreadType.checkNoVisualThread();

    GusliFMCenterPane2024Sd1 gusliFMCenterPane = new GusliFMCenterPane2024Sd1();

    // Existing stylesheets and style classes are cleared before the panel's CSS path is registered
    // with StyleController, so gusli-fm-pane-default2024-sd1 is the only root class left.
    gusliFMCenterPane.getStylesheets().clear();
    StyleController.getInstance().addNewStyleClass("/app/styles/gusliFMCenterPane2024Sd1.css");

    gusliFMCenterPane.getStyleClass().clear();
    gusliFMCenterPane.getStyleClass().add("gusli-fm-pane-default2024-sd1");

    // These are the same dimensions given to the rounded background in init, so the panel and its
    // background match.
    getJavaFxUtilsIV().applySizeForMinPrefMax(gusliFMCenterPane, PANE_WIDTH, PANE_HEIGHT);


    return gusliFMCenterPane;
   }

  /**
   * Runs from the private constructor, so the children exist before createInstance styles and
   * sizes the panel. Settings come first, and the column must be built before it can be added to
   * the rounded background.
   */
  protected void init() throws Throwable {
    ThreadType.checkNoVisualThread();

    createSettingsForMe();

    vBoxCont = createVBoxCont1FtChilds();

    EmptyPaneWithRoundedCorners emptyPaneWithRoundedCorners = EmptyPaneWithRoundedCorners.createInstance(PANE_WIDTH, PANE_HEIGHT, PANE_BACKGROUND_RADIUS);

    emptyPaneWithRoundedCorners.getChildren().add(vBoxCont);

    getChildren().add(emptyPaneWithRoundedCorners);

    getJavaFxUtilsIV().setAnchors(this, vBoxCont, 0d, 0d, 0d, 0d);
   }

  private GusliFMCenterPane2024Sd1() throws Throwable {
    init();
   }

  private HBox createHBoxContWithCloseButton() throws Throwable {
    HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-with-close-button-gusli-fm-pane2024-sd1");

    CircleButton closeWindowButton = CircleButton.createInstance(CircleButtonType.CROSS_BUTTON_WITH_BORDER);

    // The handler only delegates, so the hiding logic stays in the public method, which other code
    // can also call.
    closeWindowButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
      @Override public void handle(MouseEvent mouseEvent) {
        closeWindowButtonClickedProcAsSafe();
       }
     });

    hBox.getChildren().add(closeWindowButton);

    return hBox;
   }

  /**
   * Hides the panel rather than removing it; nothing in this class makes it visible again.
   */
  public void closeWindowButtonClickedProcAsSafe() {
    getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> setVisible(false));
   }

  protected ImageView createGusliFmImageView() throws Throwable {
    ImageView imageView = new ImageView();

    // Mouse-transparent, so clicks on the logo reach the nodes beneath it instead of the image.
    imageView.setMouseTransparent(true);
    imageView.setPreserveRatio(true);
    imageView.setSmooth(true);
    imageView.setPickOnBounds(true);

    Image logoImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(GUSLI_FM_IMAGE);

    imageView.setImage(logoImageSource);
    // With preserveRatio on, the image is scaled to fit inside 193 by 44 and keeps its aspect
    // ratio, so one side may come out smaller than its fit value.
    imageView.setFitWidth(GUSLI_FM_PANE_SIZE.getX());
    imageView.setFitHeight(GUSLI_FM_PANE_SIZE.getY());

    return imageView;
   }

  /**
   * The order of adds is the visual layout, top to bottom: spacer 16, close row 52, spacer 16,
   * logo up to 44, spacer 31, the two labels, spacer 16, then the description. The fixed heights
   * add up to 175 of the 352.
   */
  private VBox createVBoxCont1FtChilds() throws Throwable {
    ThreadType.checkNoVisualThread();

    VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-gusli-fm-pane2024-sd1");

    Pane verticalEmptyPaneTopSided = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane2024");
    getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPaneTopSided, VERTICAL_EMPTY_PANE_SIZE);

    vBox.getChildren().add(verticalEmptyPaneTopSided);

    HBox hBoxWithCloseButton = createHBoxContWithCloseButton();

    getJavaFxUtilsIV().applySizeForMinPrefMax(hBoxWithCloseButton, CLOSE_BUTTON_HBOX_AREA_WIDTH, CLOSE_BUTTON_HBOX_AREA_HEIGHT);

    vBox.getChildren().add(hBoxWithCloseButton);

    Pane verticalEmptyShort = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane2024");
    // This spacer has the same 16-unit height as the top one.
    getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyShort, VERTICAL_EMPTY_PANE_SIZE);
    vBox.getChildren().add(verticalEmptyShort);

    // gusli fm
    gusliFmPane = createGusliFmImageView();
    vBox.getChildren().add(gusliFmPane);

    Pane verticalEmptyPaneAfterGusliFMImage = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane2024-sd1");
    getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPaneAfterGusliFMImage, LONG_VERTICAL_EMPTY_PANE_SIZE);
    vBox.getChildren().add(verticalEmptyPaneAfterGusliFMImage);

    playingNowLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.playing_now_text)), "playing-now-label-gusli-fm-pane2024-sd1");
    vBox.getChildren().add(playingNowLabel);

    // The localized guest-choice text is lower-cased before display, and toLowerCase without an
    // argument uses the JVM default locale.
    guestChoiceLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.guest_choise_text).toLowerCase()), "guest-choice-label-gusli-fm-pane2024-sd1");
    vBox.getChildren().add(guestChoiceLabel);


    Pane verticalEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane2024-sd1");
    getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane, VERTICAL_EMPTY_PANE_SIZE);
    vBox.getChildren().add(verticalEmptyPane);

    descriptionLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.gusli_fm_center_pane_warning)), "description-label-gusli-fm-pane2024-sd1");
    vBox.getChildren().add(descriptionLabel);


    return vBox;
   }

  /**
   * Hands this panel to applyFastSpeed; init calls it before any child is built.
   */
  protected void createSettingsForMe() {
    getJavaFxUtilsIV().applyFastSpeed(this);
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
