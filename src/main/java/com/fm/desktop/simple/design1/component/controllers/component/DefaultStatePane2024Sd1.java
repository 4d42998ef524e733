/*
 * A JavaFX AnchorPane that stacks three children, from back to front: a resizable background
 * image, a video player pane that starts hidden, and a collapsed overview pane. Player, queue,
 * place, status and alert updates are forwarded to the overview pane, and video visibility changes
 * go to the video pane. Most public methods first call ThreadType.checkNoVisualThread(), and
 * changes to the child list are wrapped in publishInMainThreadAsSafeWithWaiting. Repaints either
 * run directly through repaintMe or are queued as VisualUpdaterEvents on the app's
 * VisualUpdaterProvider.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.ProgressEventParam;
import com.fm.core.TotalMainQTrack;
import com.fm.core.TrackFtFlagCurrPlaying;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.controllers.component.CommonPreloaderPane;
import com.fm.desktop.common.controllers.component.ResizableBackImage;
import com.fm.desktop.common.controllers.component.VideoPlayerPane2023;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.enums.NavigationPaneType;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.provider.TrackListPaneDataProvider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.lib.utils.handler.RxHandler;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Window;

public class DefaultStatePane2024Sd1 extends AnchorPane implements IRepaintMe {
	private static final String TAG = DefaultStatePane2024Sd1.class.getName();
	private static final double RESIZEABLE_BACK_IMAGE_ANCHOR = 0.0;
	/**
	 * Public inset of 52 px used on all four sides when a preloader pane is shown.
	 */
	public static final double VBOX_CONT_ANCHOR = 52.0;
	/**
	 * With the 500 ms step in changeVisibilityForVideoPlayerFtWaiting, this limit allows at most 8
	 * attempts (8 × 500 = 4000).
	 */
	private static final long MAX_WAITING_TIME_FOR_VIDEO_PLAYER_VISIBLE_MS = 4000;//ms
	/**
	 * The overview pane is inset 52 px on the left and right, 33 px from the top and 0 px from the
	 * bottom.
	 */
	private static final double COLLAPSED_PANE_LEFT_RIGHT_ANCHOR = 52.0;
	private static final double COLLAPSED_PANE_TOP_ANCHOR = 33.0;
	private static final double COLLAPSED_PANE_BOTTOM_ANCHOR = 0.0;

	private ResizableBackImage resizableBackImage;

	private VideoPlayerPane2023 videoPlayerPane2023;
	private CollapsedOverViewPane2024Sd1 collapsedOverViewPane;
	/**
	 * Used only to schedule the delayed repaint in openCollapsedOverViewPane.
	 */
	private RxHandler rxHandler = new RxHandler();

	/**
	 * The constructor is private, so this is the only way to get an instance. It clears the pane's
	 * own stylesheet list, registers the shared CSS through StyleController, and adds the root
	 * style class.
	 */
	public static DefaultStatePane2024Sd1 createInstance() throws Throwable {
		ThreadType.checkNoVisualThread();
		DefaultStatePane2024Sd1 defaultStatePane = new DefaultStatePane2024Sd1();
		defaultStatePane.getStylesheets().clear();

		StyleController.getInstance().addNewStyleClass("/app/styles/defaultStatePane2024Sd1.css");

		defaultStatePane.getStyleClass().add("root-pane-dsp2024-sd1");
		return defaultStatePane;
	}

	private DefaultStatePane2024Sd1() throws Throwable {
		super();
		init();
	}

	/**
	 * The bounds listener is registered before any child exists, which is why its runnable
	 * null-checks resizableBackImage. Children are added back to front, so later ones are drawn on
	 * top of earlier ones.
	 */
	protected void init() throws Throwable {
		ThreadType.checkNoVisualThread();

		createSettingsForMe();

		//1. RESIZEABLE BACK IMG
		resizableBackImage = ResizableBackImage.createInstance(getAppLogger(),
				"app/assets/images/bg_image_shutterstoct_official.jpg","win_sd1/drawable/bg_back.png");
		getChildren().add(resizableBackImage);
		getJavaFxUtilsIV().setAnchors(this, resizableBackImage, RESIZEABLE_BACK_IMAGE_ANCHOR, RESIZEABLE_BACK_IMAGE_ANCHOR,
				RESIZEABLE_BACK_IMAGE_ANCHOR, RESIZEABLE_BACK_IMAGE_ANCHOR);

		//2. VIDEO PLAYER PANE 2023
		videoPlayerPane2023 = VideoPlayerPane2023.createInstance();
		// Hidden at start; only showOrHideVideoPlayer changes this through
		// changeVisibilityForVideoPlayerFtWaiting.
		videoPlayerPane2023.setVisible(false);
		getChildren().add(videoPlayerPane2023);
		getJavaFxUtilsIV().setAnchors(this, videoPlayerPane2023, 0.0, 0.0,0.0, 0.0);

		//3. COLLAPSED OVER VIEW PANE
		collapsedOverViewPane = CollapsedOverViewPane2024Sd1.createInstance(this);
		addCollapsedOverViewPaneToChilds();
	}

	/**
	 * Removing and re-adding puts the overview pane last in the child list, which places it above
	 * the background and the video player.
	 */
	public void showNeedingPaneAtFront() throws Throwable {
		ThreadType.checkNoVisualThread();
		removeExpandedFtCollapsedPanes();
		addCollapsedOverViewPaneToChilds();
	}

	public void addAllInnerPanesToVisualTreeeFtRepaint() throws Throwable {
		ThreadType.checkNoVisualThread();
		addCollapsedOverViewPaneToChilds();
		// Three repaints 200 ms apart, about 600 ms in total, before the overview pane is detached
		// and re-attached at the front.
		for (int i = 0; i < 3; i++) {
			//repaint
			getThreadUtils().safeSleep(200);
			repaintMe();
		}
		removeExpandedFtCollapsedPanes();
		addCollapsedOverViewPaneToChilds();
	}

	public void removeExpandedFtCollapsedPanes() {
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(()-> getChildren().remove(collapsedOverViewPane));

	}

	/**
	 * Removing before adding prevents the same node from being added twice, which JavaFX rejects.
	 * It also moves the pane to the top of the stack. The anchors are set again on every call.
	 */
	protected void addCollapsedOverViewPaneToChilds() {
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
				()->{
					getChildren().remove(collapsedOverViewPane);
					getChildren().add(collapsedOverViewPane);
					getJavaFxUtilsIV().setAnchors(this, collapsedOverViewPane, COLLAPSED_PANE_TOP_ANCHOR
							, COLLAPSED_PANE_LEFT_RIGHT_ANCHOR, COLLAPSED_PANE_BOTTOM_ANCHOR, COLLAPSED_PANE_LEFT_RIGHT_ANCHOR);
				}
		);
	}

	public void navigateFromSourceToTargetPane(NavigationPaneType paneCaller,NavigationPaneType paneTarget) throws Throwable {
		ThreadType.checkNoVisualThread();
	}

	/**
	 * A null preloader is ignored. Re-adding it puts it above all other children, inset 52 px on
	 * every side.
	 */
	public void showPreloader(CommonPreloaderPane commonPreloaderPane) {
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
				()-> {
					if (commonPreloaderPane != null) {
						getChildren().remove(commonPreloaderPane);
						getChildren().add(commonPreloaderPane);
						getJavaFxUtilsIV().setAnchors(this, commonPreloaderPane,
								VBOX_CONT_ANCHOR,VBOX_CONT_ANCHOR,VBOX_CONT_ANCHOR,VBOX_CONT_ANCHOR);
					}
				}
		);
	}

	/**
	 * A null preloader is ignored, and removing one that is not attached has no effect.
	 */
	public void removePreloader(CommonPreloaderPane commonPreloaderPane) {
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
				()-> {
					if (commonPreloaderPane != null) {
						getChildren().remove(commonPreloaderPane);
					}
				}
		);
	}

	public void openCollapsedOverViewPane() {
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
				()-> {
					addCollapsedOverViewPaneToChilds();
					// A second repaint is queued 1500 ms later through rxHandler, outside this
					// block.
					rxHandler.postDelayed(()-> repaintMeAsSafe(), 1500);//- repaint again after a delay
				}
		);
	}

	/**
	 * Wraps repaintMe in a RunnableAsSafe and queues it under the defaultStatePane_repaintMe event
	 * type. Any Throwable raised while building or queuing the event is logged under TAG and not
	 * rethrown.
	 */
	public void repaintMeAsSafe() {
		try {
			VisualUpdaterEventType eventType = VisualUpdaterEventType.defaultStatePane_repaintMe;
			RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),
					()->{
						repaintMe();
					});
			VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(eventType,runnableAsSafe);
			getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
		} catch (Throwable ex) {
			getAppLogger().logError(TAG,"",ex);
		}
	}

	protected void closeCollapsedOverViewPane() {
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
				()-> {
					getChildren().remove(collapsedOverViewPane);//- remove the pane from visual tree
				}
		);
	}

	/**
	 * Children that do not exist are skipped.
	 */
	@Override
	public void repaintMe() throws Throwable {
		// The children are repainted in the order background image, overview pane, video player.
		ThreadType.checkNoVisualThread();
		if (resizableBackImage != null) {
			resizableBackImage.repaintMe();
		}
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.repaintMe();
		}
		if (videoPlayerPane2023 != null) {
			videoPlayerPane2023.repaintMe();
		}
	}

	/**
	 * Only the overview pane and the video player get startResize. The background image is
	 * repainted instead through the bounds listener set up in createSettingsForMe.
	 */
	@Override
	public void startResize() throws Throwable {
		ThreadType.checkNoVisualThread();

		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.startResize();
		}
		if (videoPlayerPane2023 != null) {
			videoPlayerPane2023.startResize();
		}
	}

	protected void createSettingsForMe() {
		getJavaFxUtilsIV().applyFastSpeed(this);

		// Every change to this pane's boundsInParent queues a defaultStatePane2024sd1_changeBounds
		// event. That event repaints only the background image.
		boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
			@Override
			public void changed(ObservableValue<? extends Bounds> observableValue, Bounds oldBounds, Bounds newBounds) {
				RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
					if (resizableBackImage != null) {
						resizableBackImage.repaintMe();
					}
				});
				VisualUpdaterEvent event = new VisualUpdaterEvent(
						VisualUpdaterEventType.defaultStatePane2024sd1_changeBounds,runnableAsSafe);
				getVisualUpdaterProvider().addEvent(event);
			}
		});
	}

	/**
	 * Both sizes are cast to int before they are compared, so fractions are dropped. For example,
	 * 800.9 and 800.1 both become 800 and count as equal, while 799.99 becomes 799 and differs
	 * from 800.0.
	 */
	private boolean isEqualsSizes(double windowWidth,double windowHeight,double fitWidth,double fitHeight) {
		boolean equals = false;
		if (((int)fitWidth==(int)windowWidth) && ((int)fitHeight==(int)windowHeight)) {
			equals = true;
		}
		return equals;
	}

	/**
	 * On Mac or Unix the pane's own width and height are used. Otherwise the size of the window
	 * holding the pane is used, or (0, 0) when the pane has no window.
	 */
	private PointFM getWindowSize() {
		double windowWidth = 0;
		double windowHeight = 0;

		if (OSValidator.getInstance().isMacOrUnixAndNotAndroid()) {
			windowWidth = getWidth();
			windowHeight = getHeight();
		} else {
			Window window = getJavaFxUtilsIV().getWindowByComponent(this);
			if (window != null) {
				windowWidth = window.getWidth();
				windowHeight = window.getHeight();
			}
		}

		PointFM result = new PointFM(windowWidth,windowHeight);
		return result;
	}

	/**
	 * Forwards the position and duration to the overview pane; does nothing if that pane is null.
	 */
	public void updatePlayerPosition(long position, long duration) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updatePlayerPosition(position, duration);
		}
	}

	/**
	 * Forwards the player info to the overview pane when it exists.
	 */
	public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updatePlayerInfo(playerInfo);
		}
	}

	public void updateSoundOptionsAtForms() throws Throwable {
		ThreadType.checkNoVisualThread();
		//- don`t implementated
	}

	public void updateSoundOptionsInLeftPaneOnly() throws Throwable {
		ThreadType.checkNoVisualThread();
		//- don`t implementated
	}

	/**
	 * Builds the displayed queue without the currently playing track, using the dev-mode flag from
	 * IMain, and picks the next track from it. The next track is passed to the player when one
	 * exists, and is always shown in the overview pane.
	 */
	public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
		ThreadType.checkNoVisualThread();

		boolean devMode = getIMain().isDevMode();
		TrackListPaneDataProvider trackListPaneDataProvider = new TrackListPaneDataProvider();
		List<TrackFtFlagCurrPlaying> tracksToShow = trackListPaneDataProvider.createQueueToShowWOFirstCurrPlayingTrack(devMode);
		TotalMainQTrack nextTrack = TrackListPaneDataProvider.determineNextTrack(tracksToShow);
		if (getCustomPlayer() != null) {
			getCustomPlayer().setNextTrack(nextTrack);
		}

		updateNextTrack(nextTrack);
	}

	/**
	 * Resolved from the app wrapper on each call; callers check it for null.
	 */
	protected CustomPlayer getCustomPlayer() {
		return Provider.getAppWrapper().getPlayer();
	}

	/**
	 * Acts only when the requested visibility differs from the current one. It then waits for the
	 * change to take effect, updates the header opacity, and repaints.
	 */
	public void showOrHideVideoPlayer(boolean videoPlayerVisible) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (videoPlayerPane2023 != null) {
			boolean currVisibleForVideoPlayerPane2023 = videoPlayerPane2023.isVisible();
			if (currVisibleForVideoPlayerPane2023!=videoPlayerVisible) {
				changeVisibilityForVideoPlayerFtWaiting(videoPlayerVisible);
				updateOpacityForCollapsedOverViewHeader();
				repaintMe();
			}
		}
	}

	/**
	 * Each pass posts setVisible, sleeps 500 ms and reads the visibility back. The loop stops as
	 * soon as the value matches or after 4000 ms, whichever comes first. On timeout it returns
	 * quietly, with no exception and no other signal.
	 */
	protected void changeVisibilityForVideoPlayerFtWaiting(boolean videoPlayerVisibleEtalon) throws Throwable {
		boolean exit = false;

		//set visibility repeatedly until it applies or the waiting time runs out
		long waitingTimeMs = 0;
		long waitingIntervalMs = 500;
		while (!exit) {
			// The request is posted again on every pass, not just once.
			getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> videoPlayerPane2023.setVisible(videoPlayerVisibleEtalon));
			getThreadUtils().safeSleep(waitingIntervalMs);
			waitingTimeMs+=waitingIntervalMs;
			boolean actualVisible = videoPlayerPane2023.isVisible();

			if (actualVisible==videoPlayerVisibleEtalon) {
				exit = true;
			}

			if (waitingTimeMs>=MAX_WAITING_TIME_FOR_VIDEO_PLAYER_VISIBLE_MS) {
				exit = true;
			}
		}
	}

	public void updateOpacityForCollapsedOverViewHeader() throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updateOpacityForCollapsedOverViewHeader();
		}
	}

	public void showOrHideProgressInfo(ProgressEventParam progressEventParam,boolean showProgress) throws Throwable {
		ThreadType.checkNoVisualThread();
		//unsupported
		//- don`t implementated
	}

	/**
	 * Acts only when the overview pane is currently in a parent. The pane has no parent after
	 * closeCollapsedOverViewPane or removeExpandedFtCollapsedPanes.
	 */
	public void showGusliFMCenterPaneAsSafe() {
		if (collapsedOverViewPane != null) {
			if (collapsedOverViewPane.getParent() != null) {
				collapsedOverViewPane.showGusliFMCenterPaneAsSafe();
			}
		}

	}

	/**
	 * Returns false when the video pane was never created.
	 */
	public boolean isVideoPlayerPane2023Visible() {
		boolean result = false;

		if (videoPlayerPane2023 != null) {
			result = videoPlayerPane2023.isVisible();
		}

		return result;
	}

	public void updateAddressAndPointName(String address, String pointName) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updateAddressAndPointName(address,pointName);
		}
	}

	public void showOrHideVolumeOptionsPaneAsSafe() {
		try {
			VisualUpdaterEventType eventType = VisualUpdaterEventType.defaultStatePane2024_showOrHideVolumeOptionsPane;
			RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),
					()->{
						//TODO - implementate methods
					});
			VisualUpdaterEvent event = new VisualUpdaterEvent(eventType,runnableAsSafe);
			getVisualUpdaterProvider().addEvent(event);
		} catch (Throwable ex) {
			getAppLogger().logError(TAG,"",ex);
		}
	}

	/**
	 * Shows the given next track in the overview pane; does nothing if the overview pane is null.
	 */
	public void updateNextTrack(TotalMainQTrack totalMainQTrack) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updateNextTrack(totalMainQTrack);
		}
	}

	public void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updateStyleForInformationCircleButton(circleButtonType);
		}
	}

	public void updatePlaceId(String placeId) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updatePlaceId(placeId);
		}
	}

	/**
	 * Passes the status list unchanged to the overview pane.
	 */
	public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updateStatuses(statuses);
		}
	}

	public void updateAlerts(List<Alert> alerts) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (collapsedOverViewPane != null) {
			collapsedOverViewPane.updateAlerts(alerts);
		}
	}

	public void updateFormsWhenServicesWasChanged() throws Throwable {
		ThreadType.checkNoVisualThread();
		//- don`t implementated
	}

	/**
	 * Forwards the flag to the video player pane only.
	 */
	public void setEnableUpdateDisplayOfMainStageState(boolean enableToUpdDisplay) throws Throwable {
		ThreadType.checkNoVisualThread();
		if (videoPlayerPane2023 != null) {
			videoPlayerPane2023.setEnableUpdateDisplayOfMainStageState(enableToUpdDisplay);
		}
	}

	//1. ACCESSORS
	public VideoPlayerPane2023 getVideoPlayerPane2023() {
		return videoPlayerPane2023;
	}

	//0. GETTERS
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

	protected IMain getIMain() {
		return DesktopProvider.getMainWrapper();
	}
}
