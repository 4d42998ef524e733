/*
 * Draws a horizontal progress slider: a gray track pinned at 4 px high, holding a blue pane whose
 * width marks the current value between minValueMs and maxValueMs, and it lets the user seek the
 * app's player with the mouse. Player updates come in through updatePlayerInfo or
 * updatePlayerPosition, which clamp the position, store it in currValueMs and turn it into a pixel
 * width, but these updates are skipped while the mouse is held down. A pane laid over the slider
 * turns press, drag and release into queued VisualUpdaterEvents whose work runs off the JavaFX
 * thread. Press and drag move the blue pane and currValueMs, and release asks the player to seek.
 * Width changes are then posted back to the JavaFX thread.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class ColorSliderPane2024Sd1 extends AnchorPane{
	private static final String TAG = ColorSliderPane2024Sd1.class.getName();
	
	private static final double SCROLL_PANE_CONT_ANCHOR = 0;
	private static final double CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR = 0;
	private static final double BLUE_ANCHOR_PANE_ANCHOR = 0;
	/**
	 * The gray track's height is pinned to this value, and it sits 16 px from the container's top
	 * and 10 px from its bottom.
	 */
	private static final double GRAY_ANCHOR_PANE_HEIGHT_PX = 4;
	private static final double GRAY_PANE_TOP_ANCHOR = 16;
	private static final double GRAY_PANE_BOTTOM_ANCHOR = 10;
	
	private long minValueMs = 0;
	private long maxValueMs = 100;
	
	/**
	 * Holds the clamped value. setNewCurrValue, press and drag update it, but release does not;
	 * after a seek it only changes again through player position updates.
	 */
	private Model<Long> currValueMs = new Model<Long>(0l);
	
	private ScrollPane scrollPaneCont;
	private AnchorPane containerForGreyBluePaneFtRunner;
	private AnchorPane grayAnchorPane;
	private AnchorPane blueAnchorPane;
	
	/**
	 * Both fields are written by the mouse handlers. mousePressed blocks player position updates,
	 * and the screen x is the last pointer position seen, reset to null on release.
	 */
	private boolean mousePressed = false;
	private Double mouseEventScreenXWhenPressedTrue = null;
	
	/**
	 * Chooses the blue pane's style class, so init sets it before the panes are built.
	 */
	private boolean useBlueLineForUnderTonguePane2024 = false;
	
	private Pane eventCatchPane;
	
	
	
	/**
	 * Public factory. It refuses to run on the JavaFX thread, builds the pane and then applies the
	 * slider's styles.
	 */
	public static ColorSliderPane2024Sd1 createInstance(int minValueMs, int maxValueMs,
			boolean useBlueLineForUnderTonguePane2024) throws Throwable{
		ThreadType.checkNoVisualThread();
		
		ColorSliderPane2024Sd1 colorSliderPane = new ColorSliderPane2024Sd1(
				minValueMs, maxValueMs,
				useBlueLineForUnderTonguePane2024);
		
		// Drops the pane's own stylesheets before the shared stylesheet is registered through
		// StyleController and the root style class is added.
		colorSliderPane.getStylesheets().clear();
		StyleController.getInstance().addNewStyleClass("/app/styles/colorSliderPane2024Sd1.css");
		colorSliderPane.getStyleClass().add("root-pane-color-slider-pane2024-sd1");
		
		return colorSliderPane;
	}
	
	private ColorSliderPane2024Sd1(int minValueMs, int maxValueMs,
			boolean useBlueLineForUnderTonguePane2024) throws Throwable{
		super();
		
		init(minValueMs, maxValueMs, useBlueLineForUnderTonguePane2024);
	}
	
	protected void init(int minValueMs, int maxValueMs,
			boolean useBlueLineForUnderTonguePane2024) throws Throwable{
		ThreadType.checkNoVisualThread();
		
		// The range and the flag are set first because createGrayAnchorPaneFtChilds reads the flag
		// to choose the blue style.
		this.minValueMs = minValueMs;
		updateMaxValueMs(maxValueMs);
		
		this.useBlueLineForUnderTonguePane2024 = useBlueLineForUnderTonguePane2024;
		
		createSettingsForMe();
		
		scrollPaneCont = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "scroll-pane-cont-color-slider-pane2024-sd1");
		this.getChildren().add(scrollPaneCont);
		getJavaFxUtilsIV().setAnchors(this, scrollPaneCont, SCROLL_PANE_CONT_ANCHOR,
				SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR);
		
		containerForGreyBluePaneFtRunner = createContainerForGreyBluePaneFtRunnerFtChilds();
		scrollPaneCont.setContent(containerForGreyBluePaneFtRunner);
		
		// Added after the scroll pane, so it is drawn above it; with all anchors at zero it covers
		// the whole slider and receives every mouse event.
		eventCatchPane = createEventCatchPane();
		this.getChildren().add(eventCatchPane);
		getJavaFxUtilsIV().setAnchors(this, eventCatchPane, SCROLL_PANE_CONT_ANCHOR,
				SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR);
	}
	
	
	/**
	 * Clamps the value, stores it and converts it to a width. For example, with a width of 200 and
	 * a range of 0 to 100000, a value of 25000 gives x = 50.
	 */
	public void setNewCurrValue(long newCurrValue){
		long newCurrValueCorrected = correctCurrValue(newCurrValue);
		
		currValueMs.setObject(newCurrValueCorrected);
		
		double newX = convertPercentsToCoordX(newCurrValueCorrected);
		setVisualElementsByNewX(newX);
	}
	
	
	public void setVisualElementsToZeroBeforeRepaint(){
		setVisualElementsByNewX(0);
	}
	
	/**
	 * Setting min, pref and max to the same x stops layout from resizing the blue pane. The change
	 * is published to the JavaFX thread because callers run off it.
	 */
	protected void setVisualElementsByNewX(double newX){
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(()->{
			blueAnchorPane.setMinWidth(newX);
			blueAnchorPane.setPrefWidth(newX);
			blueAnchorPane.setMaxWidth(newX);
		});
	}
	
	protected double getBlueAnchorPaneWidthAsXCoord(){
		double result = 0;
		if (blueAnchorPane != null){
			// min width holds the last x set by setVisualElementsByNewX
			result = blueAnchorPane.getMinWidth();
		}
		return result;
	}
	
	/**
	 * Used by press and drag: it moves the stored value and the blue width together but does not
	 * seek the player.
	 */
	private void setNewCurrValueByCoordXWhenMousePressedOrDragged(double newX) throws Throwable{
		ThreadType.checkNoVisualThread();
		
		long newCurrValue = convertCoordXToPercents(newX);
		
		long currValueMsLoc = correctCurrValue(newCurrValue);
		currValueMs.setObject(currValueMsLoc);
		
		setVisualElementsByNewX(newX);
	}
	
	/**
	 * Used on release: it only asks the player to seek to the clamped value; currValueMs and the
	 * width follow from later position updates.
	 */
	private void setNewCurrValueByCoordXWhenMouseReleased(double newX) throws Throwable{
		ThreadType.checkNoVisualThread();
		
		long newCurrValue = convertCoordXToPercents(newX);
		
		long currValueMsLoc = correctCurrValue(newCurrValue);
		Provider.getAppWrapper().getPlayer().seekAsync(currValueMsLoc, false);
	}
	
	protected long correctCurrValue(long newCurrValue){
		long result = newCurrValue;
		
		// The lower bound is checked first, so if min exceeds max the result is max (min 10, max
		// 5, input 7 gives 5).
		if (result < minValueMs){
			result = minValueMs;
		}
		
		if (result > maxValueMs){
			result = maxValueMs;
		}
		
		return result;
	}
	
	/**
	 * Returns false when there is no player or the player is not ready; otherwise the player
	 * decides whether the current track can be skipped.
	 */
	private boolean isRewindAllowed(){
		boolean rewind = false;
		CustomPlayer player = Provider.getAppWrapper().getPlayer();
		boolean hasPlayerReady = (player != null && player.isReady());
		if(hasPlayerReady){
			rewind = player.canSkipOrSetPauseCurrentTrack();
		}
		
		return rewind;
	}
	
	protected Pane createEventCatchPane() throws Throwable{
		Pane result = getJavaFxUtilsIV().overrideStyle(new Pane(), "event-catch-pane-color-slider-pane2024-sd1");
		
		result.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				// When rewinding is not allowed, mousePressed stays false, so later drags are
				// ignored and the release finds no press position and does not seek.
				if (isRewindAllowed()) {
					mousePressed = true;
					mouseEventScreenXWhenPressedTrue = mouseEvent.getScreenX();
					addOneMoveEventWhenPressedAsSafe(mouseEventScreenXWhenPressedTrue);
				}
				mouseEvent.consume();
			}
        });
		
		result.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				try {
					if (isRewindAllowed()) {
						addOneMoveEventWhenReleasedAsSafe(mouseEvent);
					}
				} catch (Throwable ex) {
					getAppLogger().logError(TAG, "", ex);
				} finally {
					// Runs even if queueing throws, so player position updates resume and no stale
					// press position is left behind.
					mousePressed = false;
					mouseEventScreenXWhenPressedTrue = null;

					mouseEvent.consume();
				}
			}
        });
		
		result.addEventHandler(MouseEvent.MOUSE_DRAGGED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				if (isRewindAllowed()) {
					// - calc only when mousePressedTrue
					if(mousePressed){
						addOneMoveEventWhenDraggedAsSafe(mouseEvent);
						// Updated after queueing so the next drag measures only the new movement:
						// a press at 300 and drags to 305 and then 312 give diffs of 5 and 7.
						mouseEventScreenXWhenPressedTrue = mouseEvent.getScreenX();
					}
				}
				mouseEvent.consume();
			}
        });
		
		return result;
	}
	
	protected void addOneMoveEventWhenReleasedAsSafe(MouseEvent mouseEvent){
		try{
			if(mouseEvent != null && mouseEventScreenXWhenPressedTrue != null){
				// The runnable runs later on another thread and the release handler nulls the
				// field right away, so the event is copied and the press position is captured in a
				// final local.
				final MouseEvent mouseEventCopy = mouseEvent.copyFor(mouseEvent.getSource(), mouseEvent.getTarget());
				final double mouseEventScreenXWhenPressedTrueCopy = mouseEventScreenXWhenPressedTrue;
				
				RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),
						()->{
					ThreadType.checkNoVisualThread();
					
					// Adds only the movement since the last press or drag to the current blue
					// width, then clamps the result to the track.
					double diffX = mouseEventCopy.getScreenX() - mouseEventScreenXWhenPressedTrueCopy;
					
					double oldX = getBlueAnchorPaneWidthAsXCoord();
					
					double newX = determineNewXCoordForCircleRunnerFtLabel(oldX, diffX);
					
					setNewCurrValueByCoordXWhenMouseReleased(newX);
				});//new RunnableAsSafe
				VisualUpdaterEvent event = new VisualUpdaterEvent(
						VisualUpdaterEventType.colorSliderPane_mouseReleased, runnableAsSafe);
				getVisualUpdaterProvider().addEvent(event);
			}
		}catch(Throwable ex){
			getAppLogger().logError(TAG, "", ex);
		}
	}

	protected void addOneMoveEventWhenDraggedAsSafe(MouseEvent mouseEvent){
		try{
			if(mouseEvent != null && mouseEventScreenXWhenPressedTrue != null){
				final MouseEvent mouseEventCopy = mouseEvent.copyFor(mouseEvent.getSource(), mouseEvent.getTarget());
				final double mouseEventScreenXWhenPressedTrueCopy = mouseEventScreenXWhenPressedTrue;
				
				RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),
						()->{
					ThreadType.checkNoVisualThread();
					
					double diffX = mouseEventCopy.getScreenX() - mouseEventScreenXWhenPressedTrueCopy;
					
					double oldX = getBlueAnchorPaneWidthAsXCoord();
					
					double newX = determineNewXCoordForCircleRunnerFtLabel(oldX, diffX);
					
					setNewCurrValueByCoordXWhenMousePressedOrDragged(newX);
				});//new RunnableAsSafe
				VisualUpdaterEvent event = new VisualUpdaterEvent(
						VisualUpdaterEventType.colorSliderPane_mouseDragged, runnableAsSafe);
				getVisualUpdaterProvider().addEvent(event);
			}
		}catch(Throwable ex){
			getAppLogger().logError(TAG, "", ex);
		}
	}
	
	protected void addOneMoveEventWhenPressedAsSafe(Double mouseEventScreenXWhenPressedTrueLoc){
		try{
			if(mouseEventScreenXWhenPressedTrueLoc != null){
				final double mouseEventScreenXWhenPressedTrueCopy = mouseEventScreenXWhenPressedTrueLoc;
				
				RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),
						()->{
					ThreadType.checkNoVisualThread();
					
					double oldX = getBlueAnchorPaneWidthAsXCoord();
					
					// distance from the end of the blue line to the press point, in screen coordinates
					Point2D screenCoordiantes = blueAnchorPane.localToScreen(oldX, 0);
					double oldXInScreenCoords = screenCoordiantes.getX();
				    
					// Measures from the end of the blue line. If that end is at screen 400, oldX
					// is 120 and the press is at 430, then diff is 30 and newX is 150, so the line
					// jumps to the press point.
					double diffX = mouseEventScreenXWhenPressedTrueCopy - oldXInScreenCoords;
					
					double newX = determineNewXCoordForCircleRunnerFtLabel(oldX, diffX);
					
					setNewCurrValueByCoordXWhenMousePressedOrDragged(newX);
				});//new RunnableAsSafe
				VisualUpdaterEvent event = new VisualUpdaterEvent(
						VisualUpdaterEventType.colorSliderPane_mousePressed, runnableAsSafe);
				getVisualUpdaterProvider().addEvent(event);
			}
		}catch(Throwable ex){
			getAppLogger().logError(TAG, "", ex);
		}
	}
	
	/**
	 * Uses this pane's full local width as the right limit, since the runner width subtracted here
	 * is zero.
	 */
	protected double determineMaxCoordXForRunner(){
		double maxCoordX = 0;
		
		double maxWidthParent = this.getBoundsInLocal().getWidth();
		
		double myWidth = 0;
		
		maxCoordX = maxWidthParent - myWidth;
		
		return maxCoordX;
	}
	
	/**
	 * @return posX in CoordX
	 */
	protected int convertPercentsToCoordX(long targetCurrValueMs){
		
		double maxCoordX = determineMaxCoordXForRunner();
		
		// Pixels per millisecond of range. With a width of 200 and a range of 0 to 100000 this is
		// 0.002, so 25000 ms gives 50, truncated to an int.
		double oneStepPerPercent = maxCoordX / (maxValueMs - minValueMs);

		double coordX = oneStepPerPercent * (targetCurrValueMs - minValueMs);
		
		int result = (int)coordX;
		
		return result;
	}
	
	/**
	 * This is the inverse of convertPercentsToCoordX. The result is not clamped here; callers pass
	 * it through correctCurrValue.
	 */
	protected long convertCoordXToPercents(double coordX){
		
		double maxCoordX = determineMaxCoordXForRunner();
		
		double oneStepPerPercent = maxCoordX / (maxValueMs - minValueMs);

		// Reverses the scale: with the same numbers, x = 50 gives 0 + 50 / 0.002 = 25000.
		double percents = minValueMs + coordX / oneStepPerPercent;
		
		long result = (long)percents;
		
		return result;
	}
	
	protected double determineNewXCoordForCircleRunnerFtLabel(double oldX, double diffX){
		// Clamps to [0, max x]; with a width of 200, an old x of 190 and a diff of 25 give 200,
		// and an old x of 10 and a diff of -30 give 0.
		double newX = oldX + diffX;
		
		if(newX < 0){
			newX = 0;
		}
		
		double maxCoordX = determineMaxCoordXForRunner();
		if(newX >= maxCoordX){
			newX = maxCoordX;
		}
		
		return newX;
	}
	
	
	protected AnchorPane createContainerForGreyBluePaneFtRunnerFtChilds() throws Throwable{
		// The gray track fills the container horizontally and is held between the top and bottom
		// anchors.
		AnchorPane anchorPane = JavaFxUtilsIVWrapper.getInstance()
				.overrideStyle(new AnchorPane(), "container-for-grey-blue-pane-ft-runner-color-slider-pane2024-sd1");
		
		this.grayAnchorPane = createGrayAnchorPaneFtChilds();
		anchorPane.getChildren().add(grayAnchorPane);
		getJavaFxUtilsIV().setAnchors(anchorPane, grayAnchorPane, GRAY_PANE_TOP_ANCHOR,
				CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR,
				GRAY_PANE_BOTTOM_ANCHOR, CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR);
		
		return anchorPane;
	}
	
	protected AnchorPane createGrayAnchorPaneFtChilds() throws Throwable{
		AnchorPane anchorPane = createGrayRoad("gray-anchor-pane-color-slider-pane2024-sd1");
		
		String style = "blue-anchor-pane-color-slider-pane2024-sd1";
		
		if (useBlueLineForUnderTonguePane2024) {
			style = "blue-anchor-pane-color-slider-pane2024-under-tongue-pane-sd1";
		}
		
		blueAnchorPane = getJavaFxUtilsIV().
				overrideStyle(new AnchorPane(), style);
		anchorPane.getChildren().add(blueAnchorPane);
		// One horizontal anchor is null so the blue pane is not stretched across the track; its
		// pinned width alone sets how far it reaches.
		getJavaFxUtilsIV().setAnchors(anchorPane, blueAnchorPane, 
				BLUE_ANCHOR_PANE_ANCHOR, null, BLUE_ANCHOR_PANE_ANCHOR, BLUE_ANCHOR_PANE_ANCHOR);
		
		return anchorPane;
	}
	
	protected AnchorPane createGrayRoad(String styleClass) throws Throwable{
		AnchorPane anchorPane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), styleClass);
		

		anchorPane.setMinHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
		anchorPane.setPrefHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
		anchorPane.setMaxHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
		
		return anchorPane;
	}
	
	
	public long getCurrValueMs(){
		long result = currValueMs.getObject();
		return result;
	}
	

	protected void updateMaxValueMs(long maxValueMs){
		this.maxValueMs = maxValueMs;
	}
	
	public void updatePlayerPosition(long position,	long duration)
			throws Throwable{
		ThreadType.checkNoVisualThread();

		
		// While the user holds the mouse, the player's position must not overwrite the value being
		// dragged.
		if(!mousePressed){
			// The duration becomes the new maximum before the position is clamped against it.
			updateMaxValueMs(duration);
			setNewCurrValue(position);
		}
	}
	
	
	public void updatePlayerInfo(MainViewPlayerInfo playerInfo)
			throws Throwable{
		ThreadType.checkNoVisualThread();

		// A null playerInfo is ignored and the slider is left unchanged.
		if(playerInfo != null){
			updatePlayerPosition(playerInfo.position, playerInfo.duration);
		}
	}
	
	protected void createSettingsForMe(){
		getJavaFxUtilsIV().applyFastSpeed(this);
	}
	
	
	protected VisualUpdaterProvider getVisualUpdaterProvider(){
		
		return Provider.getAppWrapper().getVisualUpdaterProvider();
	}
	
	
	protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
		return JavaFxUtilsIVWrapper.getInstance();
	}
	
	protected static ThreadUtils getThreadUtils(){
		return ThreadUtils.getInstance();
	}
	
	protected IAppLogger getAppLogger(){
		return Provider.getAppLogger();
	}
}
