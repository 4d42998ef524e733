/*
 * Builds a collapsed-state container that holds one UnderTonguePane2024Sd1 and forwards player
 * position, player info, next track, statuses, alerts, place id and information-button style to
 * it. createInstance calls the private constructor, and its init stores the default state pane,
 * runs applyFastSpeed, builds a VBox containing the under-tongue pane and anchors it with zero
 * offsets. After that the stylesheet and root style class are applied. Most entry points first run
 * ThreadType.checkNoVisualThread, and the visibility change is handed to
 * publishInMainThreadAsSafeWithWaiting.
 */
package com.fm.desktop.simple.design1.component.controllers.component;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class ManageCollapsedPane2024Sd1 extends AnchorPane {
    private static final String TAG = ManageCollapsedPane2024Sd1.class.getName();


    private static final double VBOX_CONT_ANCHOR = 0D;


    private VBox vBoxCont = null;


    /**
     * The only content pane; every forwarder null-checks it, so calls are ignored while it is
     * unassigned.
     */
    private UnderTonguePane2024Sd1 underTonguePane;


    /**
     * Stored in init, passed to UnderTonguePane2024Sd1 when it is created, and used after tongue
     * clicks to update header opacity.
     */
    protected DefaultStatePane2024Sd1 defaultStatePane;



    public static ManageCollapsedPane2024Sd1 createInstance(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        ManageCollapsedPane2024Sd1 manageCollapsedPane2024 = new ManageCollapsedPane2024Sd1(
                defaultStatePane
        );

        // Styling happens after the constructor has built the children, on the finished pane.
        manageCollapsedPane2024.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/manageCollapsedPane2024Sd1.css");
        manageCollapsedPane2024.getStyleClass().add("root-pane-mcp2024-sd1");


        return manageCollapsedPane2024;
    }


    private ManageCollapsedPane2024Sd1(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }


    protected void init(DefaultStatePane2024Sd1 defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();
        // This must be assigned before createVBoxContFtChilds, which passes it to
        // UnderTonguePane2024Sd1.createInstance; reversing the order would hand the child null.
        this.defaultStatePane = defaultStatePane;

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-mcp2024-sd1");

        underTonguePane = UnderTonguePane2024Sd1.createInstance(
                defaultStatePane
        );
        vBox.getChildren().add(underTonguePane);

        return vBox;
    }





    /**
     * Runs only the thread check; it does not call tonguePaneClickedProc.
     */
    public void tonguePaneClickedProcForPublic() throws Throwable {
        ThreadType.checkNoVisualThread();
    }


    protected void tonguePaneClickedProc() throws Throwable {
        ThreadType.checkNoVisualThread();

        // The block passed here changes no node state; the header opacity update below runs
        // afterwards on the calling thread, and only when a default state pane was supplied.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {

            boolean arrowUpCurrStyle = false;

        });


        if (defaultStatePane != null) {
            defaultStatePane.updateOpacityForCollapsedOverViewHeader();
        }
    }




    /**
     * Returns true in every case; no pane state is read.
     */
    public boolean isCollapsedUnderTonguePane() throws Throwable {
        boolean collapsed = true;
        return collapsed;
    }


    /**
     * Looks the main stage root pane up through DesktopProvider on each call instead of caching
     * it.
     */
    protected IMainStageRootPane getIMainStageRootPane(){
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }


    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (underTonguePane != null) {
            underTonguePane.repaintMe();
        }
    }



    /**
     * Passes position and duration through unchanged; like the other update methods it runs the
     * thread check first and does nothing when underTonguePane is null.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {
            underTonguePane.updatePlayerPosition(position, duration);
        }
    }



    /**
     * Unlike the other forwarders, this runs no thread check; it returns false when no
     * under-tongue pane exists.
     */
    public boolean isInformationPaneVisible() {
        boolean result = false;

        if (underTonguePane != null) {
            result = underTonguePane.isInformationPaneVisible();
        }

        return result;
    }


    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {
            underTonguePane.updatePlayerInfo(playerInfo);
        }
    }



    public void updateNextTrack(TotalMainQTrack nextTrack) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {
            underTonguePane.updateNextTrack(nextTrack);
        }
    }


    public void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {
            underTonguePane.updateStyleForInformationCircleButton(circleButtonType);
        }
    }


    public void updatePlaceId(String placeId) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (underTonguePane != null) {
            underTonguePane.updatePlaceId(placeId);
        }
    }


    public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {
            underTonguePane.updateStatuses(statuses);
        }
    }


    public void updateAlerts(List<Alert> alerts) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {
            underTonguePane.updateAlerts(alerts);
        }
    }



    public void showOrHideUnderTonguePane(boolean needToShow) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (underTonguePane != null) {

            // Visibility is read first and setVisible is published only when it differs, e.g.
            // asking to show an already visible pane publishes nothing.
            boolean oldVisibleVal = underTonguePane.isVisible();
            if (oldVisibleVal != needToShow) {

                // The lambda captures needToShow and reads the underTonguePane field when it runs.
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->
                        underTonguePane.setVisible(needToShow)
                );

            }

        }
    }




    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }


    /**
     * Fetched from Provider's app wrapper on each call.
     */
    protected VisualUpdaterProvider getVisualUpdaterProvider(){
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }


    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV(){
        return JavaFxUtilsIVWrapper.getInstance();
    }
    protected static ThreadUtils getThreadUtils(){
        return ThreadUtils.getInstance();
    }
    protected IAppLogger getAppLogger(){
        return Provider.getAppLogger();
    }
}
