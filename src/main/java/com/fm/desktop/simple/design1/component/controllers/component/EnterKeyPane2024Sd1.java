/*
 * A JavaFX AnchorPane for entering a license key, built back to front from a resizable background
 * image, an optional central image, and a VBox. The VBox holds a header, a divider line and the
 * key-entry center pane. Whether the central image is added, and which style class the VBox gets,
 * both depend on whether that image came from the skin folder. Instances come only from
 * createInstance, and every bounds change queues a repaint of the background.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.controllers.component.ResizableBackImage;
import com.fm.desktop.common.controllers.component.ResizableCentralPartImage;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.ImageSourceEnum;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class EnterKeyPane2024Sd1 extends AnchorPane implements IRepaintMe {
	/**
	 * Default and skin paths handed to ResizableBackImage.createInstance.
	 */
	public static final String BG_IMAGE_DEFAULT = "app/assets/images/bg_image_shutterstoct_official.jpg";
	public static final String BG_IMAGE_FROM_SKIN = "win_sd1/drawable/bg_back.png";
	public static final String CENTRAL_PART_IMAGE_FROM_SKIN = "win_sd1/drawable/bg_central_pane.png";
	/**
	 * Corner radius in px passed to the central image.
	 */
	public static final double ROUND_CORNERS_PX = 16;
	/**
	 * The central image and the VBox share this 52 px inset on all sides, so they cover the same
	 * area.
	 */
	public static final double VBOX_CONT_ANCHOR = 52.0;
	private static final double RESIZEABLE_BACK_IMAGE_ANCHOR = 0.0;

	private ResizableBackImage resizableBackImage;
	private ResizableCentralPartImage resizableCentralPartImage = null;

	private VBox vBoxCont=null;
	private HeaderForEnterKeyPane2024Sd1 headerDragPane=null;
	private Pane whiteLineDivider = null;
	private CenterPaneToEnterKey2024Sd1 centerPaneToEnterKey = null;

	/**
	 * The constructor is private. This factory clears the pane's own stylesheets, registers the
	 * CSS through StyleController, and adds the root style class.
	 */
	public static EnterKeyPane2024Sd1 createInstance() throws Throwable {
		ThreadType.checkNoVisualThread();
		EnterKeyPane2024Sd1 enterKeyPane = new EnterKeyPane2024Sd1();
		enterKeyPane.getStylesheets().clear();

		StyleController.getInstance().addNewStyleClass("/app/styles/enterKeyPane2024Sd1.css");

		enterKeyPane.getStyleClass().add("root-pane-enter-key-pane2024-sd1");
		return enterKeyPane;
	}

	private EnterKeyPane2024Sd1() throws Throwable {
		super();
		init();
	}

	/**
	 * The central image must be created before createVBoxContFtChilds runs, because createVBoxCont
	 * reads its image source; reversing the order would dereference a null field.
	 */
	protected void init() throws Throwable {
		ThreadType.checkNoVisualThread();

		createSettingsForMe();

		//1.1. BG_IMAGE_DEFAULT
		resizableBackImage = ResizableBackImage.createInstance(getAppLogger(),BG_IMAGE_DEFAULT,BG_IMAGE_FROM_SKIN);
		getChildren().add(resizableBackImage);
		getJavaFxUtilsIV().setAnchors(this, resizableBackImage, RESIZEABLE_BACK_IMAGE_ANCHOR, RESIZEABLE_BACK_IMAGE_ANCHOR,
				RESIZEABLE_BACK_IMAGE_ANCHOR, RESIZEABLE_BACK_IMAGE_ANCHOR);

		//1.2. CENTRAL PART IMAGE - shown only when it comes from the skin folder
		resizableCentralPartImage = ResizableCentralPartImage.createInstance(getAppLogger(),"",
				CENTRAL_PART_IMAGE_FROM_SKIN,ROUND_CORNERS_PX);
		ImageSourceEnum imageSourceEnum = resizableCentralPartImage.getImageSourceEnum();
		if (imageSourceEnum==ImageSourceEnum.SKIN_FOLDER) {
			getChildren().add(resizableCentralPartImage);
			getJavaFxUtilsIV().setAnchors(this, resizableCentralPartImage,VBOX_CONT_ANCHOR,
					VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
		}

		vBoxCont = createVBoxContFtChilds();//VBOX CONT
		getChildren().add(vBoxCont);
		getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR,
				VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
	}

	/**
	 * The VBox children are stacked top to bottom as header, divider, then the key-entry center
	 * pane.
	 */
	protected VBox createVBoxContFtChilds() throws Throwable {
		ThreadType.checkNoVisualThread();

		VBox vBox = createVBoxCont();

		//1. HEADER DRAG PANE
		headerDragPane = HeaderForEnterKeyPane2024Sd1.createInstance();
		vBox.getChildren().add(headerDragPane);

		//2. WHITE LINE DIVIDER
		whiteLineDivider = createWhiteLineDivider();
		vBox.getChildren().add(whiteLineDivider);

		//3. CENTRAL PART
		centerPaneToEnterKey = CenterPaneToEnterKey2024Sd1.createInstance();
		vBox.getChildren().add(centerPaneToEnterKey);

		return vBox;
	}

	/**
	 * The transparent style class is used exactly when the skin central image sits behind the box.
	 * Otherwise the regular style class is used.
	 */
	protected VBox createVBoxCont() {
		VBox vBox = new VBox();

		vBox.getStyleClass().clear();

		ImageSourceEnum imageSourceEnum = resizableCentralPartImage.getImageSourceEnum();
		if (imageSourceEnum==ImageSourceEnum.SKIN_FOLDER) {
			vBox.getStyleClass().add("vbox-cont-enter-key-pane2024-transparent-sd1");
		} else {
			vBox.getStyleClass().add("vbox-cont-enter-key-pane2024-sd1");
		}

		return vBox;
	}

	protected Pane createWhiteLineDivider() {
		Pane pane = new Pane();

		pane.getStyleClass().clear();
		pane.getStyleClass().add("white-line-divider-enter-key-pane2024-sd1");

		return pane;
	}

	protected void createSettingsForMe() {
		getJavaFxUtilsIV().applyFastSpeed(this);

		// Every bounds change queues an enterKeyPane_changeBounds event that runs repaintMe, so
		// only the background image is redrawn.
		boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
			@Override
			public void changed(ObservableValue<? extends Bounds> observableValue, Bounds oldBounds, Bounds newBounds) {
				RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(),()-> repaintMe());
				VisualUpdaterEvent event = new VisualUpdaterEvent(
						VisualUpdaterEventType.enterKeyPane_changeBounds,runnableAsSafe);
				getVisualUpdaterProvider().addEvent(event);
			}
		});
	}

	public void authorize() {
	}

	/**
	 * Only the background image is repainted; the central image and the VBox children are not.
	 */
	@Override
	public void repaintMe() throws Throwable {
		ThreadType.checkNoVisualThread();
		if (resizableBackImage != null) {
			resizableBackImage.repaintMe();
		}
	}

	@Override
	public void startResize() throws Throwable {
		ThreadType.checkNoVisualThread();
	}

	//+ ACCESSORS
	public void setCurrLicenseKey() {
		if (centerPaneToEnterKey != null) {
			centerPaneToEnterKey.setCurrLicenseKey();
		}
	}

	public void updateAlertTextLabel(String alertText) {
		// No null check here: the field is always set once construction succeeds, because init
		// creates it or throws.
		centerPaneToEnterKey.updateAlertTextLabel(alertText);
	}

	//- GETTERS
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
