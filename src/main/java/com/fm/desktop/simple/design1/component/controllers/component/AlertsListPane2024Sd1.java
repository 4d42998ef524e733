/*
 * Builds a pane that shows a vertical list of alert rows inside a scroll pane, coloured by alert
 * subtype and separated by horizontal lines. createInstance runs off the JavaFX thread and
 * constructs the node tree through init: an outer VBox holds a fixed spacer and the scroll pane,
 * and the scroll pane's content is the vBoxContForAlerts box. updateAlerts, called off the JavaFX
 * thread, passes the list on only while the main stage is showing. updateAlertsCore then builds
 * the rows and separators, sums an estimated height into currentHeight, swaps the box's children
 * on the JavaFX thread and restyles the information circle button.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IStage;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.AnyValueCheckers;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class AlertsListPane2024Sd1 extends AnchorPane {
    private static final String TAG = AlertsListPane2024Sd1.class.getName();
    //region [Private static final fields]
    private static final double VBOX_CONT_ANCHOR = 0.0;
    /**
     * Serves two purposes: the maximum height of each alert row, and the fixed height counted for
     * an update-version alert in the height sum.
     */
    private static final double ONE_ALERT_PANE_MAX_HEIGHT = 134.0;
    protected static final double SEPARATOR_HEIGHT = 8.0;
    /**
     * Caps both currentHeight, through setCurrentHeight, and the scroll pane's maximum height, so
     * the visible list never grows past 282.
     */
    protected static final double ALERTS_LIST_PANE_MAX_HEIGHT = 282.0;
    /**
     * A 1-wide, 16-tall spacer applied as min, pref and max size; it sits above the scroll pane in
     * the outer VBox.
     */
    private static final PointFM VERTICAL_EMPTY_PANE_SIZE = new PointFM(1.0, 16.0);
    private static final Color ERROR_ALERT_BACKGROUND_COLOR = Color.rgb(255, 235, 238, 1.0);
    private static final Color WARNING_ALERT_BACKGROUND_COLOR = Color.rgb(255, 243, 224, 1.0);
    private static final Color INFO_ALERT_BACKGROUND_COLOR = Color.rgb(232, 245, 233, 1.0);
    /**
     * All three text colours hold the same value, so the text colour does not change with the
     * subtype; only the background does.
     */
    private static final Color ERROR_ALERT_TEXT_COLOR = Color.rgb(24, 29, 45, 0.80);
    private static final Color WARNING_ALERT_TEXT_COLOR = Color.rgb(24, 29, 45, 0.80);
    private static final Color INFO_ALERT_TEXT_COLOR = Color.rgb(24, 29, 45, 0.80);
    /**
     * Token that updateAlertsCore compares its caller argument against; updateAlerts is the method
     * in this class that passes it.
     */
    private static final String UPDATE_ALERTS_CORE_CALLER_ETALON = "updateAlerts";
    //endregion [Private static final fields]
    //region [Private fields]
    private VBox vBoxCont;
    private ScrollPane scrollPaneCont;

    /**
     * The scroll pane's content and the only container whose children updateAlerts replaces; it is
     * assigned as a side effect of createScrollPaneContFtChilds.
     */
    public VBox vBoxContForAlerts = null;

    /**
     * Estimated height of the whole alert list. It is written only through setCurrentHeight, so it
     * never exceeds 282.
     */
    private double currentHeight = 0.0;

    private InformationPane2024Sd1 informationPane;
    //endregion [Private fields]
    //region [Create2]
    public static AlertsListPane2024Sd1 createInstance(InformationPane2024Sd1 informationPane) throws Throwable {
        ThreadType.checkNoVisualThread();
        AlertsListPane2024Sd1 alertsListPane2024 =
            new AlertsListPane2024Sd1(informationPane);
        // Обязательно надо очистить все стили
        alertsListPane2024.getStylesheets().clear();
        loadMyStyle();
        // Сам себе поставил класс css
        alertsListPane2024.getStyleClass().add("root-pane-alerts2024-sd1");
        return alertsListPane2024;
    }
    /**
     * Static and public, so the stylesheet can be registered without an instance; createInstance
     * calls it for every new pane.
     */
    public static void loadMyStyle() {
        StyleController.getInstance().addNewStyleClass(
            "/app/styles/alertsListPane2024Sd1.css");
    }
    private AlertsListPane2024Sd1(InformationPane2024Sd1 informationPane) throws Throwable {
        init(informationPane);
    }
    /**
     * The order matters: informationPane and the speed settings are set first, then the whole tree
     * is built, then the outer VBox is attached with zero anchors on every side so it stretches
     * with this pane.
     */
    protected void init(InformationPane2024Sd1 informationPane) throws Throwable {
        ThreadType.checkNoVisualThread();
        this.informationPane = informationPane;
        createSettingsForMe();
        this.vBoxCont = createVBoxContFtChilds();
        getChildren().add(this.vBoxCont);
        getJavaFxUtilsIV().setAnchors(
            this,
            this.vBoxCont,
            VBOX_CONT_ANCHOR,
            VBOX_CONT_ANCHOR,
            VBOX_CONT_ANCHOR,
            VBOX_CONT_ANCHOR
        );
    }
    protected double getCurrentHeight() {
        return this.currentHeight;
    }
    /**
     * Clamps rather than rejects: 300 is stored as 282, while 91 is stored unchanged.
     */
    protected void setCurrentHeight(double currentHeight) {
        this.currentHeight =  Math.min(currentHeight,
            ALERTS_LIST_PANE_MAX_HEIGHT);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().
                overrideStyle(new VBox(), "vbox-cont-tlp-alerts2024-sd1");

        Pane verticalEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-alerts2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane, VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyPane);

        this.scrollPaneCont = createScrollPaneContFtChilds();
        // A minimum height of 0 lets the scroll pane collapse when there are no alerts, and the
        // maximum matches the list cap of 282.
        scrollPaneCont.setMinHeight(0.0);
        scrollPaneCont.setMaxHeight(ALERTS_LIST_PANE_MAX_HEIGHT);
        scrollPaneCont.setMinWidth(544.0);

        vBox.getChildren().add(scrollPaneCont);
        // Изменение высоты VBox в средине, через ScrollPane
        // на Вышележащий vBox
        VBox.setVgrow(scrollPaneCont, Priority.ALWAYS);
        getJavaFxUtilsIV().setAnchors(
                this,
                scrollPaneCont,
                0.0,
                0.0,
                0.0,
                0.0
        );
        return vBox;
    }

    /**
     * Building the scroll pane also assigns vBoxContForAlerts, so this must run before any call to
     * updateAlertsCore, which locks on and fills that box.
     */
    protected ScrollPane createScrollPaneContFtChilds() throws Throwable {
        ScrollPane scrollPane = getJavaFxUtilsIV().
                overrideStyle(new ScrollPane(), "scroll-pane-cont-tlp-alerts2024-sd1");

        this.vBoxContForAlerts = createvBoxContForAlertsFtChilds();
        scrollPane.setContent(this.vBoxContForAlerts);
        return scrollPane;
    }
    protected VBox createvBoxContForAlertsFtChilds() throws Throwable {
        VBox vBoxWithAlerts = getJavaFxUtilsIV().
                overrideStyle(new VBox(), "vbox-cont-for-alerts2024-sd1");
        return vBoxWithAlerts;
    }
    /**
     * A null or empty text counts as 1 line, and "a\nb" gives 2.
     */
    private int countLines(String input) {
        // Starting at 1 means text without any newline still counts as one line.
        int count = 1;
        if ( null == input || (input.isEmpty() )) {
            return count;
        }
        // Only '\n' is counted, so "a\r\nb" gives 2 and a trailing newline adds a line: "a\n"
        // gives 2.
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }
    /**
     * Uses 47 for the first line plus 18 for each further line, so 1 line gives 47 and 3 lines
     * give 83. countLines never returns less than 1, so the extra term is never negative here.
     */
    private double getOneAlertHeight(int lineCount) {
        double firstLineHeight = 47.0;
        double extraLineHeight = 18.0;
        return firstLineHeight + extraLineHeight * (lineCount - 1);
    }
    /**
     * Scales each channel from 0..1 to 0..255 and rounds it, but keeps the opacity as a double.
     * The error background therefore becomes "rgba(255,235,238,1.0)".
     */
    private String convertRGBAtoCssColor(Color color) {
        return "rgba(" + Math.round(255.0 * color.getRed()) + "," +
                Math.round(255.0 * color.getGreen()) + "," +
                Math.round(255.0 * color.getBlue()) + "," +
                color.getOpacity() +
                ")";
    }
    /**
     * When the main stage is missing or hidden, nothing happens: the old rows, currentHeight and
     * button style all stay as they were.
     */
    public void updateAlerts(List<Alert> alerts) throws Throwable {
        ThreadType.checkNoVisualThread();

        boolean enableToReCreateAlerts = false;

        IStage mainStage = getIMain().getIMainStage();
        if ((null != mainStage) && (mainStage.isShowing())) {
            enableToReCreateAlerts = true;
        }
        if (enableToReCreateAlerts) {
            updateAlertsCore(alerts, UPDATE_ALERTS_CORE_CALLER_ETALON);
        }
    }
    /**
     * Throws unless caller equals the token. A null alerts list fails at the loop, while an empty
     * list gives a height of 0, no children and the plain INFO_2_BUTTON style.
     */
    protected void updateAlertsCore(List<Alert> alerts, String caller) throws Throwable {
        ThreadType.checkNoVisualThread();
        AnyValueCheckers.throwIfClassCallerNoEqualsToEtalon(caller,
            UPDATE_ALERTS_CORE_CALLER_ETALON);
        ArrayList<OneAlertPane2024Sd1> oneAlertPane2024List = new ArrayList<OneAlertPane2024Sd1>();
        double height = 0.0;
        for(Alert alert : alerts) {
            int lineCount = this.countLines(alert.text);
            OneAlertPane2024Sd1 oneAlertPane2024 = OneAlertPane2024Sd1.
                createInstance(alert);
            // A null or unknown subtype falls back to the info colours; the colours are applied as
            // inline styles on the row and on its label.
            Color colorBackground = getAlertBackgroundColor(alert.subtype);
            Color colorText = getAlertTextColor(alert.subtype);

            oneAlertPane2024.setStyle("-fx-background-color: " +
                    convertRGBAtoCssColor(colorBackground) + ";");

            oneAlertPane2024.alertLabel.setStyle("-fx-text-fill: " +
                convertRGBAtoCssColor(colorText) + ";");

            // Caps each alert pane at the same 134 used for update-version alerts in the height sum.
            oneAlertPane2024.setMaxHeight(
                ONE_ALERT_PANE_MAX_HEIGHT
            );

            oneAlertPane2024List.add(oneAlertPane2024);

            // Each alert adds its own height plus one SEPARATOR_HEIGHT, matching the separator
            // placed after every alert, the last one included. Update-version alerts always
            // count as ONE_ALERT_PANE_MAX_HEIGHT, whatever their text. A three-line alert adds 83
            // + 8 = 91.
            height += ((alert.applicationAlertsEnum.getId() == ApplicationAlertsEnum.UPDATE_VERSION_ALERT.getId())
                    ? ONE_ALERT_PANE_MAX_HEIGHT : getOneAlertHeight(lineCount)) +
                SEPARATOR_HEIGHT;
        }

        // For example, two three-line alerts sum to 182 and are stored as is, while four
        // update-version alerts sum to 568 and are stored as 282.
        setCurrentHeight(height);

        ArrayList<Node> resultList =
            new ArrayList<Node>();

        // Each row is followed by its own separator, including the last row, so n alerts produce
        // 2n children, in step with the height sum above.
        for(OneAlertPane2024Sd1 oneAlertPane2024 : oneAlertPane2024List) {
            resultList.add(oneAlertPane2024);
            Separator separator =
                    new Separator(
                            Orientation.HORIZONTAL);
            getJavaFxUtilsIV().overrideStyle(
                    separator,
                    "separator-between-alerts2024-sd1"
            );
            resultList.add(separator);
        }

        // Nodes are built on the calling thread, but the live children are changed only inside
        // this callback, because JavaFX requires scene-graph changes on its application thread.
        // The clear and addAll run together under the box's monitor.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(()->{
            synchronized (vBoxContForAlerts) {
                vBoxContForAlerts.
                        getChildren().clear();
                vBoxContForAlerts.
                        getChildren().addAll(resultList);
            }
        });

        // The circle button's style shows whether at least one alert exists, judged by the rows
        // just built.
        if (oneAlertPane2024List.isEmpty()) {
            getIMain().getISimpleDesign1Provider().
            updateStyleForInformationCircleButton(
                    CircleButtonType.INFO_2_BUTTON
            );
        } else {
            getIMain().getISimpleDesign1Provider().
                updateStyleForInformationCircleButton(
                CircleButtonType.INFO_2_BUTTON_WITH_ALERTS
            );
        }

        if (this.informationPane.isTopSided()) {
            // Обновлять нечего

        } else {
        }
    }
    /**
     * Compares by identity against the three subtypes; for example, TYPE_WARNING gives the
     * (255,243,224) background.
     */
    private Color getAlertBackgroundColor(
                    ApplicationAlertsType alertType) {
        Color result =
                INFO_ALERT_BACKGROUND_COLOR;
        if (alertType == ApplicationAlertsType.TYPE_ERROR) {
            result = ERROR_ALERT_BACKGROUND_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_WARNING) {
            result = WARNING_ALERT_BACKGROUND_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_INFO) {
            result = INFO_ALERT_BACKGROUND_COLOR;
        }
        return result;
    }
    /**
     * Follows the same fallback to info as the background lookup.
     */
    private Color getAlertTextColor(
                            ApplicationAlertsType alertType) {
        Color result =
                INFO_ALERT_TEXT_COLOR;
        if (alertType == ApplicationAlertsType.TYPE_ERROR) {
            result = ERROR_ALERT_TEXT_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_WARNING) {
            result = WARNING_ALERT_TEXT_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_INFO) {
            result = INFO_ALERT_TEXT_COLOR;
        }
        return result;
    }
    //endregion [Create2]
    //region [init methods]
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }
    //endregion [init methods]
    //region [get]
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
    /**
     * Used by updateAlerts to check the main stage, and by updateAlertsCore to reach the design
     * provider that styles the circle button.
     */
    protected IMain getIMain() {
        return DesktopProvider.getMainWrapper();
    }
    //endregion [get]
}
