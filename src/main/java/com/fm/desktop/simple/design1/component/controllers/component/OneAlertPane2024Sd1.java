/*
 * Builds one alert row from an Alert: a status icon column, the alert text, an update button for
 * update-version alerts, and a close icon, in an HBox anchored to all edges. createInstance calls
 * the private constructor, whose init copies text, id and subtype from the alert before building
 * children. It then clears the pane's stylesheets, registers the CSS path with StyleController and
 * applies the root style through overrideStyle. Clicking the close icon clears the alert by its id
 * and asks the main presenter to update its alerts. Gaps are fixed-size Panes from
 * createEmptySpaceColumnsPane.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class OneAlertPane2024Sd1 extends AnchorPane {

    private static final String TAG = OneAlertPane2024Sd1.class.getName();

    private static final double VBOX_TOP_ANCHOR = 0;
    private static final double VBOX_BOTTOM_ANCHOR = 0;
    private static final double VBOX_CONT_LEFT_ANCHOR = 0;
    private static final double VBOX_CONT_RIGHT_ANCHOR = 0;
    private static final double EMPTY_SPACE_BEFORE_BORDER = 16;
    private static final double EMPTY_SPACE_BEFORE_TEXT = 8;
    private static final double EMPTY_SPACE_BEFORE_ALERT_ICON_SMALL = 12;
    private static final double EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM = 16;
    private static final double EMPTY_SPACE_ABOVE_X_BUTTON = 8;
    private static final double EMPTY_SPACE_AFTER_X_BUTTON = 8;
    private static final double EMPTY_SPACE_UNDER_UPDATE_BUTTON_HEIGHT = 16;

    private static final double ALERT_LABEL_WIDTH = 480;
    /**
     * Sizes are PointFM pairs passed whole to applySizeForMinPrefMax: the close and icon panes are
     * 24 by 24 and the update button is 156 by 36.
     */
    private static final PointFM CLOSE_ALERT_PANE_SIZE = new PointFM(24, 24);
    private static final PointFM ALERT_ICON_PANE_SIZE = new PointFM(24, 24);
    private static final PointFM PLAYER_UPDATE_PANE_SIZE = new PointFM(156, 36);

    public static OneAlertPane2024Sd1 createInstance(Alert alert) throws Throwable {
        ThreadType.checkNoVisualThread();

        OneAlertPane2024Sd1 oneAlertPane2024 = new OneAlertPane2024Sd1(alert);

        oneAlertPane2024.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/oneAlertPane2024Sd1.css");

        // The pane returned by overrideStyle replaces the local reference, so that object is what
        // the caller receives.
        oneAlertPane2024 = getJavaFxUtilsIV().
                overrideStyle(oneAlertPane2024, "root-pane-one-alert-pane2024-sd1");

        return oneAlertPane2024;
    }

    private OneAlertPane2024Sd1(Alert alert) throws Throwable {
        init(alert);
    }

    private HBox hBoxCont = null;
    private HBox hBoxContWithTwoVBoxes = null;
    protected Label alertLabel;

    private String alertText;
    private ApplicationAlertsEnum alertId;
    private ApplicationAlertsType alertSubtype;

    private Pane closeAlertPane;

    private UpdatePlayerButton2024Sd1 updatePlayerButton2024;


    protected void init(Alert alert) throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        // These fields must be set before createHBoxWithTwoVBoxes, since the icon column, the text
        // column and the close handler all read them.
        this.alertText = alert.text;
        this.alertId = alert.applicationAlertsEnum;
        this.alertSubtype = alert.subtype;


        hBoxContWithTwoVBoxes = createHBoxWithTwoVBoxes();
        getChildren().add(hBoxContWithTwoVBoxes );

        getJavaFxUtilsIV().setAnchors(this, hBoxContWithTwoVBoxes,
                VBOX_TOP_ANCHOR, VBOX_CONT_RIGHT_ANCHOR, VBOX_BOTTOM_ANCHOR, VBOX_CONT_LEFT_ANCHOR);
    }

    protected HBox createHBoxWithTwoVBoxes() throws Throwable {
        // Children from left to right: 16 px gap, icon column, 8 px gap, text column, close
        // column, 8 px gap.
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(),"hbox-with-v-boxes-one-alert-pane2024-sd1");

        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_BORDER, 1));

        VBox vBoxWithAlertIcon = createVBoxWithAlertIcon();
        hBox.getChildren().add(vBoxWithAlertIcon);

        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_TEXT, 1));

        VBox vBoxWithText = createVBoxWithText();
        hBox.getChildren().add(vBoxWithText);

        VBox vBoxWithXButton = createVBoxWithButton();
        hBox.getChildren().add(vBoxWithXButton);

        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_AFTER_X_BUTTON, 1));

        return hBox;
    }

    protected VBox createVBoxWithText() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(),"vbox-cont-one-alert-pane2024-sd1");

        // Vertically the text column holds a 16 px gap, then the label row, then for update alerts
        // another 16 px gap and the button, and last a 16 px gap that is always added.
        vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM));

        HBox hBox = createHBoxContFtChilds();
        vBox.getChildren().add(hBox);


        // Only UPDATE_VERSION_ALERT gets the update button; any other id, including null, skips
        // this block.
        if (alertId == ApplicationAlertsEnum.UPDATE_VERSION_ALERT) { //if Update alert
            vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM));

            updatePlayerButton2024 = UpdatePlayerButton2024Sd1.createInstance();
            getJavaFxUtilsIV().applySizeForMinPrefMax(updatePlayerButton2024, PLAYER_UPDATE_PANE_SIZE);

            // The button is appended through publishInMainThreadAsSafeWithWaiting, while the
            // spacers around it are added directly on the current thread.
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(()-> {
                vBox.getChildren().add(updatePlayerButton2024);
            });

        } //if Update alert

        vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM));

        return vBox;
    }


    protected VBox createVBoxWithButton() throws Throwable {
        ThreadType.checkNoVisualThread();
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(),"vbox-cont-with-x-button-one-alert-pane2024-sd1");

        vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_ABOVE_X_BUTTON));

        closeAlertPane = getJavaFxUtilsIV().overrideStyle(new Pane(),"close-alert-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(closeAlertPane, CLOSE_ALERT_PANE_SIZE);
        // The handler captures alertId. A click clears that alert through
        // getAppWrapper().getAlerts() and then calls updateAlerts on the main presenter. The event
        // is consumed inside the published block.
        closeAlertPane.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->{
                Provider.getAppWrapper().getAlerts().clearAlert(alertId);
                Provider.getAppWrapper().getMainPresenter().updateAlerts();
                event.consume();
            });
        });

        vBox.getChildren().add(closeAlertPane);

        return vBox;
    }


    protected VBox createVBoxWithAlertIcon() throws Throwable {
        ThreadType.checkNoVisualThread();
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(),"vbox-cont-with-alert-icon-one-alert-pane2024-sd1");

        int alertTextLineCount = countLines(alertText);
        // The icon is pushed down 16 px for text of two or more lines, and 12 px for one line,
        // empty or null text.
        vBox.getChildren().add(createEmptySpaceColumnsPane(1, alertTextLineCount > 1 ? EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM : EMPTY_SPACE_BEFORE_ALERT_ICON_SMALL));

        String alertIconStyle = getAlertIconStyle();

        Pane alertIconPane = getJavaFxUtilsIV().overrideStyle(new Pane(),alertIconStyle);
        getJavaFxUtilsIV().applySizeForMinPrefMax(alertIconPane, ALERT_ICON_PANE_SIZE);
        vBox.getChildren().add(alertIconPane);

        return vBox;
    }

    /**
     * Maps the subtype to a CSS class. TYPE_ERROR and TYPE_WARNING get their own icons; TYPE_INFO,
     * null or any other subtype fall back to the info icon.
     */
    protected String getAlertIconStyle() {
        String result = "alert-icon-info-alert-pane2024-sd1";

        if (alertSubtype == ApplicationAlertsType.TYPE_ERROR) {
            result = "alert-icon-error-alert-pane2024-sd1";
        } else if (alertSubtype == ApplicationAlertsType.TYPE_WARNING) {
            result = "alert-icon-warning-alert-pane2024-sd1";
        } else if (alertSubtype == ApplicationAlertsType.TYPE_INFO) {
            result = "alert-icon-info-alert-pane2024-sd1";
        }

        return result;
    }


    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox =  getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-one-alert-pane2024-sd1");

        alertLabel = getJavaFxUtilsIV().overrideStyle(new Label(alertText),"alert-text-alert-pane2024-sd1");
        // Min and pref width are pinned to 480, so the text column keeps that width whatever the
        // text length; no max width is set here.
        alertLabel.setMinWidth(ALERT_LABEL_WIDTH);
        alertLabel.setPrefWidth(ALERT_LABEL_WIDTH);
        hBox.getChildren().add(alertLabel);

        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_BORDER, 1));

        return hBox;
    }



    /**
     * Removes the given child and, if another child follows it, that next child too. Example:
     * removing A from [A, sep, B] leaves [B]; removing B from the same list removes only B, since
     * nothing follows it. A node not in the parent gives index -1 and nothing changes.
     */
    private void removeElementAndSeparatorFromParent(Pane parent, Pane elementToRemove) {
        int indexOfElToRemove = parent.getChildren().indexOf(elementToRemove);

        if (indexOfElToRemove >= 0) {
            parent.getChildren().remove(indexOfElToRemove);
            // the separator that followed the element now sits at the same index
            if (indexOfElToRemove < parent.getChildren().size()) {
                parent.getChildren().remove(indexOfElToRemove);
            }
        }
    }


    /**
     * Returns 1 for null or empty text, plus one per '\n', so "a\nb" and "a\n" both give 2.
     */
    private int countLines(String str) {
        int res = 1;
        if (null == str) return res;
        if(str.isEmpty()) return res;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n') {
                res++;
            }
        }

        return res;
    }

    /**
     * Each gap is a Pane styled as empty space, with width and height fixed via min, pref and max.
     * Callers pass 1 for the dimension they do not use, e.g. (16, 1) for a horizontal gap.
     */
    protected  Pane createEmptySpaceColumnsPane(double width, double height) throws Throwable {
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(new Pane(),"empty-space-alert-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, height);
        return emptySpace;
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
