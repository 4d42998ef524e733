/*
 * Builds and shows a popup of ways to collapse the window, placed with an arrow against the node
 * that opened it. showCasesOfCollapsePaneAsSafe queues a visual updater task that runs off the
 * visual thread. The task swaps in a fresh ParentForPopupPanes overlay, builds this pane, creates
 * the action runnables for the given SwitchWindowSourceSd1 and passes them to updateItemsProcs. It
 * then measures the pane, positions it below or above the caller and shows the overlay. Item
 * clicks run the stored runnables through execRunable, and each action removes the overlay from
 * the popup host before it switches windows.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.simple.design1.core.enums.OneItemCaseOfCollapsePaneTypeSd1;
import com.fm.desktop.simple.design1.core.enums.SwitchWindowSourceSd1;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.AppManager;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.util.Objects;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Rounded popup whose layout is fixed at construction: a small spacer, an arrow row on the top or
 * bottom, and a white body listing the collapse items chosen by the switch source.
 */
public class CasesOfCollapsePaneSd1 extends AnchorPane {

	private static final String TAG = CasesOfCollapsePaneSd1.class.getName();

	/**
	 * Extra gap in pixels kept between the caller's top edge and the pane's bottom when the pane
	 * opens above the caller.
	 */
	private static final double SMALL_HEIGHT_DIFF_FOR_BEAUTY = 5;

	/**
	 * Width and height of the spacer at the top of the outer column.
	 */
	private static final double EMPTY_PANE_SIZE = 6;

	private static final String ARROW_UP_IMAGE = "app/assets/images/arrowUp.png";
	private static final String ARROW_DOWN_IMAGE = "app/assets/images/arrowDown.png";

	/**
	 * Box the arrow image is fitted into; with preserveRatio on, the image is scaled to fit inside
	 * 10 by 6 without distortion.
	 */
	private static final double ARROW_IMAGE_VIEW_WIDTH = 10;
	private static final double ARROW_IMAGE_VIEW_HEIGHT = 6;
	
	/**
	 * Corner radius of the white body that holds the items.
	 */
	private static final double HINT_PANE_BACKGROUND_RADIUS = 20;
	/**
	 * Inset of the item list from each edge of the white body; all four sides use 20.
	 */
	private static final double TEXT_TOP_ANCHOR = 20;
	private static final double TEXT_RIGHT_ANCHOR = 20;
	private static final double TEXT_BOTTOM_ANCHOR = 20;
	private static final double TEXT_LEFT_ANCHOR = 20;
	/**
	 * Added to the computed X when the pane is placed, on top of the arrow alignment.
	 */
	private static final double CASES_OF_COLLAPSE_PANE_LAYOUT_X_SHADOW_DIFF = 4;
	/**
	 * Fixed width of the spacer to the right of the arrow, which keeps the arrow a set distance in
	 * from the row's right end.
	 */
	private static final double EMPTY_PANE_LEFT_AFTER_ARROW_WIDTH = 20;

	/**
	 * Set again by init before any layout is built; it decides whether the arrow row goes above or
	 * below the white body.
	 */
	private boolean useTopArrow = true;
	
	private VBox vBoxOuter = null;
	private AnchorPane whiteAnchorPane = null;
	/**
	 * Holds whichever arrow was built, since init builds only one of the two rows.
	 */
	private ImageView arrowImage = null;

	/**
	 * Actions behind the items; they stay null until updateItemsProcs is called, and a null action
	 * makes its item do nothing.
	 */
	private RunnableAsSafe expandToFullScreen;
	private RunnableAsSafe collapseToBottomPane;
	private RunnableAsSafe collapseToWidget;
	private RunnableAsSafe collapseToTheTray;

	private SwitchWindowSourceSd1 switchWindowSource;

	/**
	 * Must be called off the visual thread. It clears the pane's own stylesheet list, registers
	 * the shared stylesheet through StyleController and then adds the root style class the CSS
	 * targets.
	 */
	public static CasesOfCollapsePaneSd1 createInstance(final boolean useTopArrow,
			final SwitchWindowSourceSd1 switchWindowSource) throws Throwable {
		ThreadType.checkNoVisualThread();
		
		final CasesOfCollapsePaneSd1 casesOfCollapsePane = new CasesOfCollapsePaneSd1(useTopArrow, switchWindowSource);

		casesOfCollapsePane.getStylesheets().clear();
		loadMyStyle();
		
		casesOfCollapsePane.getStyleClass().add("root-one-cases-ocp-sd1");
		
		return casesOfCollapsePane;
	}

	public static void loadMyStyle() {
		StyleController.getInstance().addNewStyleClass("/app/styles/casesOfCollapsePaneSd1.css");
	}
	
	/**
	 * Private, so instances come from createInstance, which applies the styling.
	 */
	private CasesOfCollapsePaneSd1(final boolean useTopArrow, final SwitchWindowSourceSd1 switchWindowSource)
			throws Throwable {
		this.init(useTopArrow, switchWindowSource);
	}

	/**
	 * The two fields must be set before createVBoxOuter runs, because the layout reads useTopArrow
	 * and the item list reads switchWindowSource.
	 */
	protected void init(final boolean useTopArrow, final SwitchWindowSourceSd1 switchWindowSource) throws Throwable {
		ThreadType.checkNoVisualThread();
		
		this.useTopArrow = useTopArrow;

		this.switchWindowSource = switchWindowSource;

		this.createSettingsForMe();

		vBoxOuter = this.createVBoxOuter();
		this.getChildren().add(vBoxOuter);
	}

	/**
	 * Any argument may be null. The click handlers read these fields when a click happens, not
	 * when they are built, so calling this after construction works and a later call replaces the
	 * actions.
	 */
	public void updateItemsProcs(final RunnableAsSafe expandToFullScreen, final RunnableAsSafe collapseToBottomPane,
			final RunnableAsSafe collapseToWidget, final RunnableAsSafe collapseToTheTray) {
		this.expandToFullScreen = expandToFullScreen;
		this.collapseToBottomPane = collapseToBottomPane;
		this.collapseToWidget = collapseToWidget;
		this.collapseToTheTray = collapseToTheTray;
	}

	/**
	 * Children are added in a fixed order: the top spacer, the up-arrow row when useTopArrow is
	 * set, the white body, then the down-arrow row otherwise. This keeps the arrow on the side
	 * that faces the caller.
	 */
	private VBox createVBoxOuter() throws Throwable {
		VBox vBox = new VBox();
		vBox = this.getJavaFxUtilsIV().overrideStyle(vBox, "vbox-inner-cont1-cases-ocp-sd1");

		Pane emptyPaneTop = new Pane();
		emptyPaneTop = this.getJavaFxUtilsIV().overrideStyle(emptyPaneTop, "empty-pane-cases-ocp-sd1");
		this.getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneTop, EMPTY_PANE_SIZE, EMPTY_PANE_SIZE);
		vBox.getChildren().add(emptyPaneTop);

		if (useTopArrow) {
			HBox hBoxWithArrowUp = this.createHBoxWithArrowUp();
			vBox.getChildren().add(hBoxWithArrowUp);
		}
		
		whiteAnchorPane = EmptyPaneWithRoundedCorners.createInstance(-1, -1, HINT_PANE_BACKGROUND_RADIUS);

		VBox vBoxWithItems = this.createVBoxWithItems();
		whiteAnchorPane.getChildren().add(vBoxWithItems);
		// Anchors the item list 20 px in from every edge of the white body, so the body's size
		// follows the list plus that padding.
		this.getJavaFxUtilsIV().setAnchors(whiteAnchorPane, vBoxWithItems, TEXT_TOP_ANCHOR, TEXT_RIGHT_ANCHOR,
				TEXT_BOTTOM_ANCHOR, TEXT_LEFT_ANCHOR);
		vBox.getChildren().add(whiteAnchorPane);

		if (!useTopArrow) {
			HBox hBoxWithArrowDown = this.createHBoxWithArrowDown();
			vBox.getChildren().add(hBoxWithArrowDown);
		}
		
		return vBox;
	}

	
	/**
	 * The first item depends on the source: MAIN_STAGE_MANAGE_COLLAPSED_PANE adds "to widget" and
	 * LIMITED_STAGE adds "to collapsed pane". Any other source, such as MAIN_STAGE_SCHEDULE_PANE,
	 * gets only the tray item, which is added for every source.
	 */
	private VBox createVBoxWithItems() throws Throwable {
		VBox vBox = new VBox();
		vBox = this.getJavaFxUtilsIV().overrideStyle(vBox, "vbox-with-items-cases-ocp-sd1");

		if (switchWindowSource == SwitchWindowSourceSd1.MAIN_STAGE_MANAGE_COLLAPSED_PANE) {
			// To widget
			final String collapseToWidgetText = Localization.getString(StringKeyFm.to_widget);
			OneItemCaseOfCollapsePaneSd1 collapseToWidgetItem = OneItemCaseOfCollapsePaneSd1
					.createInstance(OneItemCaseOfCollapsePaneTypeSd1.COLLAPSE_TO_WIDGET, collapseToWidgetText);
			// The lambda reads the collapseToWidget field at click time, so an action set later
			// through updateItemsProcs is still the one that runs.
			collapseToWidgetItem.addEventHandler(MouseEvent.MOUSE_CLICKED,
					mouseEvent -> this.execRunable(collapseToWidget));
			vBox.getChildren().add(collapseToWidgetItem);
		} else if (switchWindowSource == SwitchWindowSourceSd1.LIMITED_STAGE) {
			// To collapsed pane
			final String collapseToBottomPaneText = Localization.getString(StringKeyFm.to_collapsed_pane);
			OneItemCaseOfCollapsePaneSd1 collapseToBottomPaneItem = OneItemCaseOfCollapsePaneSd1
					.createInstance(OneItemCaseOfCollapsePaneTypeSd1.COLLAPSE_TO_BOTTOM_PANE, collapseToBottomPaneText);
			collapseToBottomPaneItem.addEventHandler(MouseEvent.MOUSE_CLICKED,
					mouseEvent -> this.execRunable(collapseToBottomPane));
			vBox.getChildren().add(collapseToBottomPaneItem);
		}

		// Hide to tray
		final String collapseToTheTrayText = Localization.getString(StringKeyFm.to_tray);
		OneItemCaseOfCollapsePaneSd1 collapseToTheTrayItem = OneItemCaseOfCollapsePaneSd1
				.createInstance(OneItemCaseOfCollapsePaneTypeSd1.COLLAPSE_TO_THE_TRAY, collapseToTheTrayText);
		collapseToTheTrayItem.addEventHandler(MouseEvent.MOUSE_CLICKED,
				mouseEvent -> this.execRunable(collapseToTheTray));
		vBox.getChildren().add(collapseToTheTrayItem);
		
		return vBox;
	}

	/**
	 * A null runnable, as left for actions a source does not offer, turns the click into a no-op.
	 */
	protected void execRunable(Runnable runnableAsSafe) {
		if (runnableAsSafe != null) {
			runnableAsSafe.run();
		}
	}

	/**
	 * The left spacer grows to take the row's free width and the right spacer is fixed at 20 px,
	 * which pushes the arrow toward the right end of the row.
	 */
	private HBox createHBoxWithArrowUp() throws Throwable {
		ThreadType.checkNoVisualThread();
		
		HBox hBox = new HBox();
		hBox = this.getJavaFxUtilsIV().overrideStyle(hBox, "hbox-cont-cases-ocp-sd1");

		Pane emptyPaneLeftBeforeArrow = new Pane();
		emptyPaneLeftBeforeArrow = this.getJavaFxUtilsIV().overrideStyle(emptyPaneLeftBeforeArrow,
				"empty-pane-cases-ocp-sd1");
		hBox.getChildren().add(emptyPaneLeftBeforeArrow);
		HBox.setHgrow(emptyPaneLeftBeforeArrow, Priority.ALWAYS);

		arrowImage = this.createArrowImageView(true);
		hBox.getChildren().add(arrowImage);

		Pane emptyPaneLeftAfterArrow = new Pane();
		emptyPaneLeftAfterArrow = this.getJavaFxUtilsIV().overrideStyle(emptyPaneLeftAfterArrow,
				"empty-pane-cases-ocp-sd1");
		this.getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeftAfterArrow, EMPTY_PANE_LEFT_AFTER_ARROW_WIDTH, 1);
		hBox.getChildren().add(emptyPaneLeftAfterArrow);

		return hBox;
	}
	
	/**
	 * Mirrors the up-arrow row and differs only in the arrow image, so both variants leave the
	 * arrow in the same horizontal spot.
	 */
	private HBox createHBoxWithArrowDown() throws Throwable {
		ThreadType.checkNoVisualThread();
		
		HBox hBox = new HBox();
		hBox = this.getJavaFxUtilsIV().overrideStyle(hBox, "hbox-cont-cases-ocp-sd1");

		Pane emptyPaneLeftBeforeArrow = new Pane();
		emptyPaneLeftBeforeArrow = this.getJavaFxUtilsIV().overrideStyle(emptyPaneLeftBeforeArrow,
				"empty-pane-cases-ocp-sd1");
		hBox.getChildren().add(emptyPaneLeftBeforeArrow);
		HBox.setHgrow(emptyPaneLeftBeforeArrow, Priority.ALWAYS);

		arrowImage = this.createArrowImageView(false);
		hBox.getChildren().add(arrowImage);

		Pane emptyPaneLeftAfterArrow = new Pane();
		emptyPaneLeftAfterArrow = this.getJavaFxUtilsIV().overrideStyle(emptyPaneLeftAfterArrow,
				"empty-pane-cases-ocp-sd1");
		this.getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeftAfterArrow, EMPTY_PANE_LEFT_AFTER_ARROW_WIDTH, 1);
		hBox.getChildren().add(emptyPaneLeftAfterArrow);

		return hBox;
	}

	/**
	 * The view is mouse transparent, so clicks on the arrow go to whatever lies under it. Pixel
	 * smoothing is on for the small 10 by 6 fit.
	 */
	private ImageView createArrowImageView(boolean useArrowUp) throws Throwable {
		ThreadType.checkNoVisualThread();
		
		ImageView imageView = new ImageView();
		imageView.setMouseTransparent(true);

		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setPickOnBounds(true);

		final Image arrowImageSource;

		if (useArrowUp) {
			arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE);
		} else {
			arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_DOWN_IMAGE);
		}
		imageView.setImage(arrowImageSource);

		imageView.setFitWidth(ARROW_IMAGE_VIEW_WIDTH);
		imageView.setFitHeight(ARROW_IMAGE_VIEW_HEIGHT);

		return imageView;
	}

	/**
	 * determineCoordinatesForCasesOfCollapsePane uses the X here to align the arrow. The 25 equals
	 * the 20 px spacer right of the arrow plus half of the 10 px arrow width. Y is always 0.
	 */
	public PointFM getCoordsOfArrow() throws Throwable {
		// Fixed horizontal offset of the arrow, measured from the right edge of the pane
		final double arrowXfromRightOfPane = 25;
		
		PointFM result = new PointFM(arrowXfromRightOfPane, 0);
		return result;
	}

	/**
	 * Consuming every click that reaches this pane stops it from bubbling further, so clicks on
	 * the pane or its items never reach the overlay or the panes behind it.
	 */
	protected void createSettingsForMe() {
		this.getJavaFxUtilsIV().applyFastSpeed(this);

		this.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				mouseEvent.consume();
			}
		});
	}

	/**
	 * The static accessors below fetch app-wide singletons on each call instead of caching them in
	 * fields.
	 */
	protected static VisualUpdaterProvider getVisualUpdaterProvider() {
		VisualUpdaterProvider result = Provider.getAppWrapper().getVisualUpdaterProvider();

		return result;
	}

	protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
		JavaFxUtilsIVWrapper result = JavaFxUtilsIVWrapper.getInstance();

		return result;
	}

	protected static ThreadUtils getThreadUtils() {
		ThreadUtils result = ThreadUtils.getInstance();

		return result;
	}

	protected static IAppLogger getAppLogger() {
		IAppLogger result = Provider.getAppLogger();

		return result;
	}

	protected static IMainStageRootPane getIMainStageRootPane() {
		IMain iMain = DesktopProvider.getMainWrapper();
		
		IMainStageRootPane result = iMain.getIMainStageRootPane();

		return result;
	}

	protected static IMain getIMain() {
		IMain result = DesktopProvider.getMainWrapper();

		return result;
	}

	/**
	 * Maps the caller's layout bounds to screen coordinates and then into the popup host's local
	 * space. X is the caller's centre minus the pane's width plus the arrow offset. For example,
	 * with the caller at minX 300 and width 40 the centre is 320, and a pane 200 wide gives 320 -
	 * 200 + 25 = 145. Y is the caller's bottom edge in host space.
	 */
	private static PointFM determineCoordinatesForCasesOfCollapsePane(IPaneToShowPopup iPaneToShowPopup,
			CasesOfCollapsePaneSd1 casesOfCollapsePane, Node componentCaller,
			PointFM casesOfCollapsePaneRealSize) throws Throwable {
		ThreadType.checkNoVisualThread();
		
		final Bounds circleButtonLayoutBounds = componentCaller.getLayoutBounds();
		final Bounds screenBounds = componentCaller.localToScreen(circleButtonLayoutBounds);
		final Bounds mainStageRootBounds = iPaneToShowPopup.screenToLocal(screenBounds);

		final PointFM coordsOfArrowImage = casesOfCollapsePane.getCoordsOfArrow();
		double x = mainStageRootBounds.getMinX() + circleButtonLayoutBounds.getWidth() / 2;
		x = x - casesOfCollapsePaneRealSize.getX() + coordsOfArrowImage.getX();

		PointFM result = new PointFM(0, 0);
		result.setX(x);
		result.setY(mainStageRootBounds.getMinY() + circleButtonLayoutBounds.getHeight());
		
		return result;
	}

	/**
	 * The returned runnable does no switching itself. When run, it queues an inner task as a
	 * visual updater event, and that task removes the overlay before opening the expanded pane
	 * variant for the source.
	 */
	protected static RunnableAsSafe createExpandToFullScreen(final IPaneToShowPopup iPaneToShowPopup,
			ParentForPopupPanes parentForPopupPanes, SwitchWindowSourceSd1 switchWindowSource) {
		RunnableAsSafe result = new RunnableAsSafe(getAppLogger(), () -> {
			RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
				if (switchWindowSource == SwitchWindowSourceSd1.LIMITED_STAGE) {
					iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
					getIMain().getINoNetClientsDesignProvider().openManageExpandedPaneFromLimitedStage();
				} else {
					iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
					getIMain().getINoNetClientsDesignProvider().openManageExpandedPane(
							VisualUpdaterEventType.CasesOfCollapsePaneSd1_createExpandToFullScreen);
				}
			});

			VisualUpdaterEvent event = new VisualUpdaterEvent(
					VisualUpdaterEventType.casesOfCollapsedPane_createExpandToFullScreen, runnableAsSafe);
			getVisualUpdaterProvider().addEvent(event);
		});
		return result;
	}

	/**
	 * Uses the same two-stage pattern as the expand action. LIMITED_STAGE opens the collapsed-pane
	 * manager from the limited stage, and other sources open the collapsed overview pane.
	 */
	protected static RunnableAsSafe createCollapseToBottomPane(final IPaneToShowPopup iPaneToShowPopup,
			ParentForPopupPanes parentForPopupPanes, SwitchWindowSourceSd1 switchWindowSource) {
		RunnableAsSafe result = new RunnableAsSafe(getAppLogger(), () -> {
			RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
				if (switchWindowSource == SwitchWindowSourceSd1.LIMITED_STAGE) {
					iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
					getIMain().getISimpleDesign1Provider().openManageCollapsedPaneFromLimitedStage();
				} else {
					iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
					getIMain().getISimpleDesign1Provider().openCollapsedOverViewPane();
				}
			});

			VisualUpdaterEvent event = new VisualUpdaterEvent(
					VisualUpdaterEventType.casesOfCollapsedPane_createCollapseToBottomPane, runnableAsSafe);
			getVisualUpdaterProvider().addEvent(event);
		});
		return result;
	}

	/**
	 * Must run on the visual thread, as item clicks do. It disables the overlay at once so no
	 * further clicks land while a background task removes the overlay, creates and shows the
	 * limited-function stage and then hides the main stage.
	 */
	protected static RunnableAsSafe createCollapseToWidget(final IPaneToShowPopup iPaneToShowPopup,
			ParentForPopupPanes parentForPopupPanes, SwitchWindowSourceSd1 switchWindowSource) {
		RunnableAsSafe result = new RunnableAsSafe(getAppLogger(), () -> {
			ThreadType.checkVisualThread();

			parentForPopupPanes.setDisable(true);

			AsyncRXTask.doInBackgroundAsSafe(() -> {
				iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
				getIMain().getISimpleDesign1Provider().createAndShowLimitedFuncStage();
				getIMain().getISimpleDesign1Provider().hideStageInBackThread();
			});
		});
		return result;
	}

	/**
	 * Disables the overlay on the visual thread, then switches in the background. LIMITED_STAGE
	 * hides to the tray from the limited stage. Other sources hide the main stage and then show a
	 * localized tray message.
	 */
	protected static RunnableAsSafe createCollapseToTheTray(final IPaneToShowPopup iPaneToShowPopup,
			ParentForPopupPanes parentForPopupPanes, SwitchWindowSourceSd1 switchWindowSource) {
		RunnableAsSafe result = new RunnableAsSafe(getAppLogger(), () -> {
			ThreadType.checkVisualThread();

			parentForPopupPanes.setDisable(true);

			AsyncRXTask.doInBackgroundAsSafe(() -> {
				if (switchWindowSource == SwitchWindowSourceSd1.LIMITED_STAGE) {
					iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
					getIMain().getISimpleDesign1Provider().hideToTrayFromLimitedStage();
				} else {
					iPaneToShowPopup.removeAnyChild(parentForPopupPanes);
					getIMain().getISimpleDesign1Provider().hideStageInBackThread();
					
					TrayHelper.getInstance()
							.showMessageAsSafe(AppManager.getInstance().getString(StringKeyFm.minimize_to_tray_message));
				}
			});
		});
		return result;
	}

	/**
	 * Errors thrown while building or queueing the event are logged under TAG with an empty
	 * message. The building itself happens later, inside the queued task.
	 */
	public static void showCasesOfCollapsePaneAsSafe(final IPaneToShowPopup iPaneToShowPopup,
			final Node componentCaller, final boolean useTopArrow, final SwitchWindowSourceSd1 switchWindowSource) {
		try {
			RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
				ThreadType.checkNoVisualThread();

				// Rejects a null source before anything is removed or built, so a bad call leaves
				// the current overlay in place.
				Objects.requireNonNull(switchWindowSource);
				// Removes any overlay already open, so at most one collapse popup is shown at a
				// time.
				iPaneToShowPopup.removeAnyChildByClass(ParentForPopupPanes.class);
				ParentForPopupPanes parentForPopupPanes = ParentForPopupPanes
						.createInstanceByIPaneToShowPopup(iPaneToShowPopup, false);

				CasesOfCollapsePaneSd1 casesOfCollapsePane = CasesOfCollapsePaneSd1.createInstance(useTopArrow,
						switchWindowSource);

				RunnableAsSafe expandToFullScreen = null;
				RunnableAsSafe collapseToBottomPane = null;
				RunnableAsSafe collapseToWidget = null;

				// The schedule pane source gets neither action here. Its pane shows only the tray
				// item, so only the tray action is needed.
				if (switchWindowSource != SwitchWindowSourceSd1.MAIN_STAGE_SCHEDULE_PANE) {
					collapseToBottomPane = createCollapseToBottomPane(iPaneToShowPopup, parentForPopupPanes,
							switchWindowSource);
					collapseToWidget = createCollapseToWidget(iPaneToShowPopup, parentForPopupPanes, switchWindowSource);
				}

				RunnableAsSafe collapseToTheTray = createCollapseToTheTray(iPaneToShowPopup, parentForPopupPanes,
						switchWindowSource);

				casesOfCollapsePane.updateItemsProcs(expandToFullScreen, collapseToBottomPane, collapseToWidget,
						collapseToTheTray);

				// The pane is measured before it is added to the host, because both the X
				// alignment and the placement above the caller need its width and height.
				final PointFM casesOfCollapsePaneRealSize = getJavaFxUtilsIV()
						.getRealSizesWORealRepaint(casesOfCollapsePane);

				final PointFM coords = determineCoordinatesForCasesOfCollapsePane(iPaneToShowPopup,
						casesOfCollapsePane, componentCaller, casesOfCollapsePaneRealSize);

				casesOfCollapsePane.setLayoutX(coords.getX() + CASES_OF_COLLAPSE_PANE_LAYOUT_X_SHADOW_DIFF);
				// Above the caller, Y is the caller's bottom minus the pane's height, the caller's
				// height and 5. For example, with the caller at 500 and 40 high, Y starts at 540;
				// a pane 150 high gives 540 - 150 - 40 - 5 = 345, so the pane ends 5 px above the
				// caller.
				if (useTopArrow) {
					casesOfCollapsePane.setLayoutY(coords.getY());
				} else {
					casesOfCollapsePane.setLayoutY(coords.getY() - casesOfCollapsePaneRealSize.getY()
							- componentCaller.getLayoutBounds().getHeight() - SMALL_HEIGHT_DIFF_FOR_BEAUTY);
				}
				parentForPopupPanes.addAnyChild(casesOfCollapsePane, false);

				final Bounds mainStageRootPaneBounds = iPaneToShowPopup.getLayoutBounds();
				// Sizes the overlay to the host's layout bounds, so it covers the whole host while
				// the popup is open.
				parentForPopupPanes.setPrefSize(mainStageRootPaneBounds.getWidth(), mainStageRootPaneBounds.getHeight());

				iPaneToShowPopup.showDialogPanel(parentForPopupPanes);
			});
			VisualUpdaterEvent event = new VisualUpdaterEvent(
					VisualUpdaterEventType.casesOfCollapsedPane_showCasesOfCollapsePane, runnableAsSafe);
			getVisualUpdaterProvider().addEvent(event);
		} catch (Throwable ex) {
			getAppLogger().logError(TAG, "", ex);
		}
	}

	private void handleExpandToFullScreenClick(MouseEvent event) {
		this.execRunable(this.expandToFullScreen);
	}

}
