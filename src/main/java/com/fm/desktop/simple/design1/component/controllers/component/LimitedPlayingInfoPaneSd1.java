/*
 * Builds the playing-info pane of the limited-function stage: an optional skin background image,
 * then a vertical box holding the header pane and the body pane. init stores the stage root pane
 * first, because createHeader needs it both for the close-click handler and for the move ability
 * on the header. The background image must exist before the box is built, since its image source
 * picks the box's style class. After construction the update methods forward player info, position
 * and repaint calls to the header and the body, and a cross click opens the collapse-cases popup
 * on the limited stage.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.controllers.component.ResizableCentralPartImage;
import com.fm.desktop.common.core.JfxMoveAbility;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.WindowForJfxMoveAbilityHelper;
import com.fm.desktop.common.core.enums.ImageSourceEnum;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.simple.design1.component.controllers.stages.LimitedFuncStageSd1;
import com.fm.desktop.simple.design1.core.enums.SwitchWindowSourceSd1;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class LimitedPlayingInfoPaneSd1 extends AnchorPane {
    private static final String TAG = LimitedPlayingInfoPaneSd1.class.getName();

    private static final String BG_SMALL_WINDOW_FROM_SKIN =
            "win_sd1/drawable/bg_small_window.png";

    private static final double ROUND_CORNERS_PX = 20;

    public static final double VBOX_CONT_RIGHT_ANCHORS = 20;
    public static final double VBOX_CONT_LEFT_ANCHORS = 20;
    public static final double VBOX_CONT_BOTTOM_ANCHORS = 20;
    /**
     * Top, right, bottom and left insets shared by the background image and the content box, so
     * both cover the same 200/20/20/20 region.
     */
    public static final double VBOX_CONT_TOP_ANCHOR = 200;


    /**
     * Created in init before the content box, whose style choice reads its image source.
     */
    private ResizableCentralPartImage resizableCentralPartImage = null;

    private VBox vBoxCont;
    // contains header
    private HBox hBoxHeaderCont;
    // contains playing now, close pane, track name and artist labels
    private LimitedPlayingInfoHeaderPaneSd1 header;

    private LimitedPlayingInfoBodyPaneSd1 body;

    private EventHandler<MouseEvent> actionWhenCrossBtnWasClicked = null;

    /**
     * Needed by createHeader and by the cross-click handler, so init must set it before building
     * the children.
     */
    private LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane;

    public static LimitedPlayingInfoPaneSd1 createInstance(LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane) throws Throwable {
        ThreadType.checkNoVisualThread();

        // All children are built inside the constructor; stylesheets are reset and this pane's CSS
        // and root class are applied afterward.
        LimitedPlayingInfoPaneSd1 limitedPlayingInfoPane =
                new LimitedPlayingInfoPaneSd1(limitedFuncStageRootPane);
        // Reset all styles
        limitedPlayingInfoPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass(
                "/app/styles/limitedPlayingInfoPaneSd1.css");
        limitedPlayingInfoPane.getStyleClass().add("root-pane-lpip-sd1");
        return limitedPlayingInfoPane;
    }

    private LimitedPlayingInfoPaneSd1(LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane)
            throws Throwable {
        super();
        init(limitedFuncStageRootPane);
    }

    protected void init(LimitedFuncStageRootPaneSd1 limitedFuncStageRootPane) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.limitedFuncStageRootPane = limitedFuncStageRootPane;

        createSettingsForMe();

        resizableCentralPartImage = ResizableCentralPartImage.createInstance(
                getAppLogger(), "", BG_SMALL_WINDOW_FROM_SKIN,
                ROUND_CORNERS_PX);
        ImageSourceEnum imageSourceEnum = resizableCentralPartImage.getImageSourceEnum();
        // The image is added only when it came from the skin folder, and it is added before
        // vBoxCont, so the box is drawn on top of it.
        if (imageSourceEnum == ImageSourceEnum.SKIN_FOLDER) {
            getChildren().add(resizableCentralPartImage);
            getJavaFxUtilsIV().setAnchors(this, resizableCentralPartImage,
                    VBOX_CONT_TOP_ANCHOR, VBOX_CONT_RIGHT_ANCHORS,
                    VBOX_CONT_BOTTOM_ANCHORS, VBOX_CONT_LEFT_ANCHORS);
        }

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_TOP_ANCHOR,
                VBOX_CONT_RIGHT_ANCHORS, VBOX_CONT_BOTTOM_ANCHORS, VBOX_CONT_LEFT_ANCHORS);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        String styleForVBoxContLoc = "vbox-cont-lpip-sd1";
        ImageSourceEnum imageSourceEnum = resizableCentralPartImage.getImageSourceEnum();
        // With a skin image behind it, the box gets the transparent style so the image shows
        // through.
        if (imageSourceEnum == ImageSourceEnum.SKIN_FOLDER) {
            styleForVBoxContLoc = "vbox-cont-lpip-transparent-sd1";
        }

        VBox vBoxContLoc = getJavaFxUtilsIV().overrideStyle(new VBox(),
                styleForVBoxContLoc);
        hBoxHeaderCont = createHBoxHeaderContFtChilds();
        vBoxContLoc.getChildren().add(hBoxHeaderCont);

        body = createBody();
        vBoxContLoc.getChildren().add(body);

        return vBoxContLoc;
    }


    protected LimitedPlayingInfoBodyPaneSd1 createBody() throws Throwable {
        ThreadType.checkNoVisualThread();

        LimitedPlayingInfoBodyPaneSd1 bodyLoc = LimitedPlayingInfoBodyPaneSd1.createInstance();
        return bodyLoc;
    }

    protected HBox createHBoxHeaderContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBoxHeaderContLoc = getJavaFxUtilsIV().overrideStyle(new HBox(),
                "hbox-header-cont-lpip-sd1");
        header = createHeader();
        hBoxHeaderContLoc.getChildren().add(header);
        return hBoxHeaderContLoc;
    }

    protected LimitedPlayingInfoHeaderPaneSd1 createHeader() throws Throwable {
        ThreadType.checkNoVisualThread();

        // The handler is kept in a field and also handed to the header, which attaches it to its
        // close container.
        actionWhenCrossBtnWasClicked = createActionWhenCrossBtnWasClicked();
        LimitedPlayingInfoHeaderPaneSd1 headerLoc = LimitedPlayingInfoHeaderPaneSd1
                .createInstance(actionWhenCrossBtnWasClicked);

        Parent nodeOnStage = limitedFuncStageRootPane;
        // The move helper wraps the stage root pane, while the header is the node that
        // JfxMoveAbility is attached to.
        IWindowForJfxMoveAbility windowForJfxMoveAbility =
                WindowForJfxMoveAbilityHelper.createInstance(nodeOnStage);
        JfxMoveAbility jfxMoveAbility = new JfxMoveAbility(windowForJfxMoveAbility, headerLoc);
        jfxMoveAbility.addMovingAbility();
        return headerLoc;
    }

    protected EventHandler<MouseEvent> createActionWhenCrossBtnWasClicked() {
        EventHandler<MouseEvent> eventHandler =
                new EventHandler<MouseEvent>() {

                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        // Because the header's close container makes its children
                        // mouse-transparent, the target here is that HBox, which passes the Parent
                        // check.
                        Object target = mouseEvent.getTarget();
                        if (target != null && target instanceof Parent) {
                            Parent parent = (Parent) target;

                            // A new popup holder is built for each click, bound to the same stage
                            // root pane.
                            PaneToShowPopupOfLimitedStageSd1 paneToShowPopupOfLimitedStage =
                                    new PaneToShowPopupOfLimitedStageSd1(limitedFuncStageRootPane);

                            // The clicked container goes in as the parent argument, with false and
                            // LIMITED_STAGE as the source of the switch.
                            CasesOfCollapsePaneSd1.showCasesOfCollapsePaneAsSafe(
                                    paneToShowPopupOfLimitedStage, parent, false,
                                    SwitchWindowSourceSd1.LIMITED_STAGE);
                        }
                        // Consumed in every case, including a null or non-Parent target, so the
                        // click does not bubble on to the header and the panes above it.
                        mouseEvent.consume();
                    }
                };
        return eventHandler;
    }


    public void showPreloaderForLimitedFuncStageIfPossible() throws Throwable {
        ThreadType.checkNoVisualThread();

        // Does nothing while the pane is not attached to a window.
        Window window = getJavaFxUtilsIV().getWindowByComponent(this);
        if (window != null) {
            // The pane must sit in a LimitedFuncStageSd1; any other window type makes this cast
            // throw ClassCastException.
            LimitedFuncStageSd1 limitedFuncStage = (LimitedFuncStageSd1) window;
            limitedFuncStage.showPreloader();
            // After showing the preloader, blocks the calling thread for 500 ms through safeSleep.
            getThreadUtils().safeSleep(500);
        }
    }


    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        // Header and body are null-checked so calls made before they are built are skipped.
        if (header != null) {
            header.repaintMe();
        }
        if (body != null) {
            body.repaintMe();
        }
    }


    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        // The same info goes to both parts; the header fills its labels and the body gets its own
        // update.
        if (header != null) {
            header.updatePlayerInfo(playerInfo);
        }
        if (body != null) {
            body.updatePlayerInfo(playerInfo);
        }
    }

    public void updatePlayerPosition(long position, long duration)
            throws Throwable {
        ThreadType.checkNoVisualThread();

        // Position and duration only matter to the body, so the header is not called.
        if (body != null) {
            body.updatePlayerPosition(position, duration);
        }
    }


    protected void createSettingsForMe() throws Throwable {
        // Unlike the other builders, this runs without the thread check; init performs that check
        // just before calling it.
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

    protected static ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

}
