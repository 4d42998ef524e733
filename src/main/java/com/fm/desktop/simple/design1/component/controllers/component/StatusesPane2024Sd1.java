/*
 * Builds a JavaFX panel that shows a "system information" heading above one or two columns of
 * description/value label pairs: build number, ident number, IP and network on the left, and
 * update, player statistics, up time and disk on the right. Construction goes through
 * createInstance, which guards with ThreadType.checkNoVisualThread and then attaches styling. init
 * then builds nested HBox/VBox containers with spacer panes, and the row builders store each label
 * pair in a field. updateStatuses and updatePlaceId later read those fields, posting their text
 * changes to the JavaFX thread. In the short version only the build number row exists, so every
 * other label field stays null.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Root anchor pane; its only child is hBoxCont, pinned to all four edges so the whole status
 * layout follows the pane's size.
 */
public class StatusesPane2024Sd1 extends AnchorPane {
    // ==========================================
    // ========== static data
    private static final String TAG = StatusesPane2024Sd1.class.getName();

    // region [    LAYOUT   ]
    private static final double EMPTY_PANE_HEIGHT = 16;
    private static final double EMPTY_PANE_BOTTOM_HEIGHT = 32;
    private static final double EMPTY_PANE_BETWEEN_STATUSES_BLOCKS_WIDTH = 71;
    private static final double EMPTY_PANE_LEFT_SIDED_STATUSES_BLOCKS_WIDTH = 32;

    /**
     * Min and pref width of each column. Using the width-named constants as widths, the full row
     * spans 32 + 210 + 71 + 210 + 16 = 539 before CSS padding. The short row spans 32 + 210 + 71 =
     * 313.
     */
    private static final double ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH = 210;

    /**
     * Zero on top, right, bottom and left makes hBoxCont fill this pane exactly.
     */
    private static final double VBOX_CONT_ANCHOR = 0;
    // endregion

    // ==========================================
    // ========== visual controls

    // region [   PRIMARY   ]
    private Label labelBuildNumberDesc;
    private Label labelBuildNumberValue;

    private Label labelIdentNumberDesc;
    private Label labelIdentNumberValue;

    private Label labelIPDesc;
    private Label labelIPValue;

    private Label labelNetworkDesc;
    private Label labelNetworkValue;

    private Label labelUpdateDesc;
    private Label labelUpdateValue;

    private Label labelPlayerStatDesc;
    private Label labelPlayerStatValue;

    private Label labelUpTimeDesc;
    private Label labelUpTimeValue;

    private Label labelDiskDesc;
    private Label labelDiskValue;

    /**
     * hBoxCont is the pane's single child, and vBoxCont is the heading-plus-columns block inside
     * it. Both are set once in init.
     */
    private HBox hBoxCont;
    private VBox vBoxCont;

    /**
     * Read by createHboxWithLabels and createVboxWithLabelsLeft while the tree is built, so it
     * must be set before they run.
     */
    private boolean shortVersion;
    // endregion

    // ==========================================
    // ========== static

    public static StatusesPane2024Sd1 createInstance(boolean shortVersion) throws Throwable {
        ThreadType.checkNoVisualThread();

        StatusesPane2024Sd1 statusesPane = new StatusesPane2024Sd1(shortVersion);

        statusesPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/statusesPane2024Sd1.css");
        statusesPane.getStyleClass().add("root-pane-statuses-pane2024-sd1");

        return statusesPane;
    }


    // ==========================================
    // ========== constructor

    private StatusesPane2024Sd1(boolean shortVersion) throws Throwable {
        init(shortVersion);
    }


    // ==========================================
    // ========== init



    protected void init(boolean shortVersion) throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();

        // This must come before createHBoxContFtChilds below, otherwise both builders would see
        // the default false and always build the full layout.
        this.shortVersion = shortVersion;

        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    /**
     * Stacks a 16-high spacer, the localized system_information heading and the columns row, top
     * to bottom.
     */
    private VBox createVboxWithLabels() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-inner-main-statuses-pane2024-sd1");
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        Label label = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.system_information)), "label-main-statuses-pane2024-sd1");
        vBox.getChildren().add(label);

        HBox hBox = createHboxWithLabels();
        vBox.getChildren().add(hBox);
        return vBox;
    }
    /**
     * Lays out the left column and a 71-wide middle spacer. Only the full version adds the right
     * column and a 16-by-16 trailing spacer, so the short layout ends at the middle spacer.
     */
    private HBox createHboxWithLabels() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-statuses-pane2024-sd1");

        VBox vBoxLeft = createVboxWithLabelsLeft();
        vBoxLeft.setMinWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
        vBoxLeft.setPrefWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
        hBox.getChildren().add(vBoxLeft);

        Pane emptyPaneMiddle = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneMiddle, EMPTY_PANE_BETWEEN_STATUSES_BLOCKS_WIDTH, 0);
        hBox.getChildren().add(emptyPaneMiddle);

        if (!shortVersion) {
            VBox vBoxRight = createVboxWithLabelsRight();
            vBoxRight.setMinWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
            vBoxRight.setPrefWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
            hBox.getChildren().add(vBoxRight);

            Pane emptyPaneRight = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
            getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneRight, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
            hBox.getChildren().add(emptyPaneRight);
        }

        return hBox;
    }

    /**
     * Outermost row: a 32-wide left spacer, then vBoxCont. The spacer shifts the whole block away
     * from the pane's left edge.
     */
    private HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-statuses-pane2024-sd1");

        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft, EMPTY_PANE_LEFT_SIDED_STATUSES_BLOCKS_WIDTH, 0);
        hBox.getChildren().add(emptyPaneLeft);

        vBoxCont = createVboxWithLabels();
        hBox.getChildren().add(vBoxCont);

        return hBox;
    }

    /**
     * The build number row is always present. The full version adds ident, IP and network rows,
     * each preceded by a 1-by-16 spacer. Both versions end with a 32-by-32 spacer.
     */
    private VBox createVboxWithLabelsLeft() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-statuses-pane2024-sd1");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        VBox vBoxLabelsBuildNumber = createVBoxWithBuildDescAndValue(
                getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.build_number)), "label-desc-statuses-pane2024-sd1"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
        );
        vBox.getChildren().add(vBoxLabelsBuildNumber);

        if (!shortVersion) {
            Pane emptyPane1 = createEmptyPane(1, EMPTY_PANE_HEIGHT);
            vBox.getChildren().add(emptyPane1);

            VBox vBoxLabelsIdentNumber = createVBoxWithDescAndValue(
                    getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.identical_number_status_title)), "label-desc-statuses-pane2024-sd1"),
                    getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
            );
            vBox.getChildren().add(vBoxLabelsIdentNumber);

            Pane emptyPane2 = createEmptyPane(1, EMPTY_PANE_HEIGHT);
            vBox.getChildren().add(emptyPane2);

            VBox vBoxLabelsIp = createVBoxWithIP(
                    getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.ip_status_title)), "label-desc-statuses-pane2024-sd1"),
                    getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
            );
            vBox.getChildren().add(vBoxLabelsIp);

            Pane emptyPane3 = createEmptyPane(1, EMPTY_PANE_HEIGHT);
            vBox.getChildren().add(emptyPane3);

            VBox vBoxLabelsConnection = createVBoxWithNetwork(
                    getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.network_status_title)), "label-desc-statuses-pane2024-sd1"),
                    getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
            );
            vBox.getChildren().add(vBoxLabelsConnection);
        }

        // emptyPaneBottom
        Pane emptyPaneBottom = createEmptyPane(EMPTY_PANE_BOTTOM_HEIGHT, EMPTY_PANE_BOTTOM_HEIGHT);
        vBox.getChildren().add(emptyPaneBottom);

        return vBox;
    }

    /**
     * Only built when shortVersion is false. It holds update, player statistics, up time and disk
     * rows in the same spacer pattern as the left column.
     */
    private VBox createVboxWithLabelsRight() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-statuses-pane2024-sd1");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        VBox vBoxLabelsUpdate = createVBoxWithUpdate(
                getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.check_update_status_title)), "label-desc-statuses-pane2024-sd1"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
        );
        vBox.getChildren().add(vBoxLabelsUpdate);

        Pane emptyPane1 = createEmptyPane(1, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane1);

        VBox vBoxLabelsStatistic = createVBoxWithPlayerStat(
                getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.stat_update_status_title)), "label-desc-statuses-pane2024-sd1"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
        );
        vBox.getChildren().add(vBoxLabelsStatistic);

        Pane emptyPane2 = createEmptyPane(1, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane2);

        VBox vBoxLabelsTurnOnTime = createVBoxWithUpTime(
                getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.up_time_status_title)), "label-desc-statuses-pane2024-sd1"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
        );
        vBox.getChildren().add(vBoxLabelsTurnOnTime);

        Pane emptyPane3 = createEmptyPane(1, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane3);

        VBox vBoxLabelsDiskSpace = createVBoxWithDisk(
                getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.cache_size_status_title)), "label-desc-statuses-pane2024-sd1"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane2024-sd1")
        );
        vBox.getChildren().add(vBoxLabelsDiskSpace);



        // emptyPaneBottom
        Pane emptyPaneBottom = createEmptyPane(EMPTY_PANE_BOTTOM_HEIGHT, EMPTY_PANE_BOTTOM_HEIGHT);
        vBox.getChildren().add(emptyPaneBottom);

        return vBox;
    }

    /**
     * Row spacers use the "empty-grow" style class, unlike the inline top spacers, so CSS can
     * treat the two kinds differently. size and height go straight to applySizeForMinPrefMax.
     */
    private Pane createEmptyPane(double size, double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-statuses-pane2024-sd1");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, size, height);
        return pane;
    }

    /**
     * Unlike the other rows, the value is filled right away from BuildConfigHelper. For example, a
     * version name of 1.0 gives "v 1.0". updateStatuses has no case for this row, so the text is
     * never changed afterwards.
     */
    private VBox createVBoxWithBuildDescAndValue(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelBuildNumberDesc = desc;
        labelBuildNumberValue = value;

        String versionText = "v " + BuildConfigHelper.getInstance().getVersionName();
        labelBuildNumberValue.setText(versionText);

        vBox.getChildren().addAll(
                labelBuildNumberDesc,
                labelBuildNumberValue
        );
        return vBox;
    }
    /**
     * Stores the ident pair. Its value label stays empty until updatePlaceId sets it.
     */
    private VBox createVBoxWithDescAndValue(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelIdentNumberDesc = desc;
        labelIdentNumberValue = value;

        vBox.getChildren().addAll(
                labelIdentNumberDesc,
                labelIdentNumberValue
        );
        return vBox;
    }
    /**
     * Stores the IP pair. updateStatuses writes to it for STATUS_IP.
     */
    private VBox createVBoxWithIP(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelIPDesc = desc;
        labelIPValue = value;

        vBox.getChildren().addAll(
                labelIPDesc,
                labelIPValue
        );
        return vBox;
    }
    /**
     * Stores the network pair, targeted by STATUS_NETWORK.
     */
    private VBox createVBoxWithNetwork(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelNetworkDesc = desc;
        labelNetworkValue = value;

        vBox.getChildren().addAll(
                labelNetworkDesc,
                labelNetworkValue
        );
        return vBox;
    }

    /**
     * Stores the update pair, targeted by STATUS_UPDATE. It is built only with the right column.
     */
    private VBox createVBoxWithUpdate(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelUpdateDesc = desc;
        labelUpdateValue = value;

        vBox.getChildren().addAll(
                labelUpdateDesc,
                labelUpdateValue
        );
        return vBox;
    }
    /**
     * Stores the player statistics pair, targeted by STATUS_PLAYER_STAT.
     */
    private VBox createVBoxWithPlayerStat(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelPlayerStatDesc = desc;
        labelPlayerStatValue = value;

        vBox.getChildren().addAll(
                labelPlayerStatDesc,
                labelPlayerStatValue
        );
        return vBox;
    }
    /**
     * Stores the up time pair, targeted by STATUS_UP_TIME.
     */
    private VBox createVBoxWithUpTime(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelUpTimeDesc = desc;
        labelUpTimeValue = value;

        vBox.getChildren().addAll(
                labelUpTimeDesc,
                labelUpTimeValue
        );
        return vBox;
    }
    /**
     * Stores the disk pair, targeted by STATUS_DISK.
     */
    private VBox createVBoxWithDisk(Label desc, Label value) throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane2024-sd1");

        labelDiskDesc = desc;
        labelDiskValue = value;

        vBox.getChildren().addAll(
                labelDiskDesc,
                labelDiskValue
        );
        return vBox;
    }

    // ==========================================
    // ========== methods

    public void updateStatuses(final List<MainViewStatusInfo> statuses) throws Throwable {
        ThreadType.checkNoVisualThread();
        // A null or empty list schedules nothing, so the labels keep their previous text.
        if (statuses != null && !statuses.isEmpty()) {
            // All label changes run inside one task posted through publishInMainThreadAsSafe. The
            // list is captured rather than read here, so it is iterated only when that task runs.
            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                for (MainViewStatusInfo status : statuses) {
                    Label labelToUpdate = null;
                    // Ids without a case fall to default and leave labelToUpdate null. So do ids
                    // whose row was not built in the short version, because their field is still
                    // null.
                    switch (status.id) {
                        case STATUS_IP: {
                            labelToUpdate = labelIPValue;
                            break;
                        }
                        case STATUS_NETWORK: {
                            labelToUpdate = labelNetworkValue;
                            break;
                        }
                        case STATUS_UPDATE: {
                            labelToUpdate = labelUpdateValue;
                            break;
                        }
                        case STATUS_PLAYER_STAT: {
                            labelToUpdate = labelPlayerStatValue;
                            break;
                        }
                        case STATUS_UP_TIME: {
                            labelToUpdate = labelUpTimeValue;
                            break;
                        }
                        case STATUS_DISK: {
                            labelToUpdate = labelDiskValue;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Skipping null targets lets one mixed list serve both layouts. In a short
                    // pane, for example, STATUS_DISK entries change nothing.
                    if (labelToUpdate != null) {
                        labelToUpdate.setText(status.text);
                        // The style class is chosen per update, so a warning can be turned back to
                        // the normal value style by a later entry for the same id whose isWarning
                        // is false.
                        if (status.isWarning) {
                            getJavaFxUtilsIV().overrideStyle(labelToUpdate, "label-error-value-statuses-pane2024-sd1");
                        } else {
                            getJavaFxUtilsIV().overrideStyle(labelToUpdate, "label-value-statuses-pane2024-sd1");
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the text change for the ident value label to the JavaFX thread and returns without
     * waiting for it.
     */
    public void updatePlaceId(String placeId) {
        getJavaFxUtilsIV().publishInMainThreadAsSafe(
                () -> labelIdentNumberValue.setText(placeId)
        );
    }



    // ==========================================
    // ========== settings / props / hooks and so...

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    /**
     * These accessors resolve the app-wide providers and singletons each time they are called
     * instead of caching them in fields.
     */
    protected VisualUpdaterProvider getVisualUpdaterProvider() { return Provider.getAppWrapper().getVisualUpdaterProvider(); }
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() { return JavaFxUtilsIVWrapper.getInstance(); }
    protected static ThreadUtils getThreadUtils() { return ThreadUtils.getInstance(); }
    protected IAppLogger getAppLogger() { return Provider.getAppLogger(); }
}
