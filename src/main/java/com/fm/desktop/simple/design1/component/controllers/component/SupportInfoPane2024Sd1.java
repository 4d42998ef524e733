/*
 * Builds a support-contact panel: a 32-px left spacer, then a column with an 8-px spacer, a
 * localized heading and a row holding two columns. The left column has one row per support phone
 * and the right column has one row per support email, plus a clickable telegram row or an empty
 * placeholder. All contact strings come from BuildConfigHelper. The whole tree is built once in
 * the constructor, which must run off the visual thread. createInstance then registers the
 * stylesheet and root style class. Every contact row is made by createHBoxWithIconAndLabel, so
 * icon size and spacing stay uniform.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class SupportInfoPane2024Sd1 extends AnchorPane {

    /**
     * Logger tag used when opening the telegram link fails.
     */
    private static final String TAG = SupportInfoPane2024Sd1.class.getName();

    private static final double EMPTY_SPACE_BETWEEN_ICON_AND_TEXT_WIDTH = 8.0;

    /**
     * Placeholder height used when no telegram contact is configured; it equals the 24-px icon
     * height of a real telegram row.
     */
    private static final double EMPTY_PANE_HEIGHT_INSTEAD_OF_TELEGRAM = 24.0;
    private static final double EMPTY_PANE_HEIGHT = 8.0;

    private static final double EMPTY_PANE_LEFT_SIDED_STATUSES_BLOCKS_WIDTH = 32.0;
    private static final double EMPTY_PANE_BETWEEN_BLOCKS_WIDTH = 121.0;

    private static final double VBOX_CONT_ANCHOR = 0.0;

    public static final PointFM ICON_DEFAULT_SIZE = new PointFM(24.0, 24.0);

    private HBox hBoxCont;


    /**
     * Only way to obtain an instance, because the constructor is private. It must be called off
     * the visual thread, since init builds JavaFX nodes and createIconPane checks the thread
     * again. It clears the pane's own stylesheets, registers the CSS file through StyleController
     * and adds the root style class.
     */
    public static SupportInfoPane2024Sd1 createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        final SupportInfoPane2024Sd1 supportInfoPane = new SupportInfoPane2024Sd1();
        supportInfoPane.getStylesheets().clear();

        StyleController.getInstance().addNewStyleClass("/app/styles/supportInfoPane2024Sd1.css");

        supportInfoPane.getStyleClass().add("root-pane-support-info-pane2024-sd1");

        return supportInfoPane;
    }

    private SupportInfoPane2024Sd1() throws Throwable {
        init();
    }

    /**
     * Applies createSettingsForMe before any child exists, then adds the container and anchors it
     * at 0 on all four sides so it fills this pane.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    /**
     * The left spacer has a fixed width of 32 and a height of 0, so it only indents the labels
     * column and adds no height.
     */
    private HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-support-info-pane2024-sd1");

        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-support-info-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft, EMPTY_PANE_LEFT_SIDED_STATUSES_BLOCKS_WIDTH, 0);
        hBox.getChildren().add(emptyPaneLeft);

        VBox vBox = createVboxWithLabels();
        hBox.getChildren().add(vBox);

        return hBox;
    }

    /**
     * The top 8-px spacer separates the heading from the panel edge, and the contacts row follows
     * the heading.
     */
    private VBox createVboxWithLabels() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-support-info-pane2024-sd1");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-support-info-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        Label label = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.tech_support_text)), "label-tech-support-info-pane2024-sd1");
        vBox.getChildren().add(label);

        HBox hBox = createHboxWithLabels();
        vBox.getChildren().add(hBox);

        return vBox;
    }

    /**
     * The 121-px middle spacer keeps the phone column and the email column apart at a fixed
     * distance.
     */
    private HBox createHboxWithLabels() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-inner-cont1-support-info-pane2024-sd1");

        hBox.getChildren().add(createVboxWithLeftLabels());

        Pane emptyPaneMiddle = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneMiddle, EMPTY_PANE_BETWEEN_BLOCKS_WIDTH, 0);
        hBox.getChildren().add(emptyPaneMiddle);

        hBox.getChildren().add(createVboxWithRightLabels());

        return hBox;
    }

    private VBox createVboxWithLeftLabels() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-support-info-pane2024-sd1");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-support-info-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        String separator = ", ";

        // call -> call support PHONES
        String[] phones = getBuildConfigHelper().getSupportPhone().split(separator);
        // split takes ", " as a regex and matches exactly comma-space. For example, "111, 222"
        // gives two rows, but "111,222" stays one row. trim removes only leading and trailing
        // whitespace. An empty config string still yields one element, which becomes one row with
        // an empty label.
        for (String phone: phones) {
            HBox hBox = createHBoxWithIconAndLabel("image-pane-call-support-info-pane2024-sd1", phone.trim());
            vBox.getChildren().add(hBox);
        }

        return vBox;
    }

    private VBox createVboxWithRightLabels() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-support-info-pane2024-sd1");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-support-info-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        String separator = ", ";

        // email -> email support EMAILS
        String[] emails = getBuildConfigHelper().getSupportEmail().split(separator);
        // Emails are split the same way as phones: one row per ", "-separated entry, each trimmed.
        for (String email: emails) {
            HBox hBoxWithEmail = createHBoxWithIconAndLabel("image-pane-email-support-info-pane2024-sd1", email.trim());
            vBox.getChildren().add(hBoxWithEmail);
        }

        // telegram
        if (BuildConfigHelper.getInstance().getSupportTelegram()!=null && !BuildConfigHelper.getInstance().getSupportTelegram().isEmpty()) {
            // The row shows localized text, not the link itself. The link is read again from
            // BuildConfigHelper at click time.
            final HBox hBoxWithTelegram = createHBoxWithIconAndLabel("image-pane-telegram-support-info-pane2024-sd1", Localization.getString(StringKeyFm.write_to_telegram));
            // Opening the link is published to the main thread and waited on. Any Throwable is
            // logged with TAG so it does not escape the mouse handler.
            hBoxWithTelegram.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
                try {
                    getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
                            () -> getJavaFxUtilsIV().openHyperlink(BuildConfigHelper.getInstance().getSupportTelegram()));
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                }
            });
            hBoxWithTelegram.setCursor(Cursor.HAND);
            vBox.getChildren().add(hBoxWithTelegram);
        } else {
            // A 1 x 24 spacer replaces the telegram row when the config value is null or empty.
            vBox.getChildren().add(createEmptyPane(1.0, EMPTY_PANE_HEIGHT_INSTEAD_OF_TELEGRAM));
        }

        return vBox;
    }

    /**
     * Each row is a 24x24 icon pane whose image comes from the given CSS class, then an 8-px gap,
     * then a label with Hgrow ALWAYS so it takes the remaining row width.
     */
    protected HBox createHBoxWithIconAndLabel(String style, String text) throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-one-item-support-info-pane2024-sd1");
        Pane iconPane = createIconPane(style);
        hBox.getChildren().add(iconPane);

        hBox.getChildren().add(createEmptyPane(EMPTY_SPACE_BETWEEN_ICON_AND_TEXT_WIDTH, 1.0));

        Label label = getJavaFxUtilsIV().overrideStyle(new Label(text), "label-support-info-pane2024-sd1");
        HBox.setHgrow(label, Priority.ALWAYS);
        hBox.getChildren().add(label);

        return hBox;
    }

    /**
     * Clears the default style classes so that only the given icon class styles the pane. Min,
     * pref and max are all set to 24x24, which keeps the icon from stretching. It throws if called
     * on the visual thread.
     */
    public Pane createIconPane(String style) throws Throwable {
        ThreadType.checkNoVisualThread();
        Pane iconPane = new Pane();
        iconPane.getStyleClass().clear();
        iconPane.getStyleClass().add(style);
        getJavaFxUtilsIV().applySizeForMinPrefMax(iconPane, ICON_DEFAULT_SIZE.getX(), ICON_DEFAULT_SIZE.getY());

        return iconPane;
    }

    /**
     * Fixed-size spacer: min, pref and max are all set to the given width and height.
     */
    private Pane createEmptyPane(double width, double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-support-info-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, height);

        return pane;
    }

    /**
     * Called first in init, before the children are built.
     */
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

    protected BuildConfigHelper getBuildConfigHelper() { return BuildConfigHelper.getInstance(); }
}
