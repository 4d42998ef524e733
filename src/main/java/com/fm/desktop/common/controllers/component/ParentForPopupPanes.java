package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.interfaces.IPaneToShowPopup;
import com.fm.libcore4all.core.AppLogger;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

/**
 * A transparent layer over the whole host pane that carries a pop-up. Its children keep their own
 * layoutX/layoutY. Unless the layer is modal, a click on its empty area (outside the pop-up) takes
 * the layer away from the host.
 */
public class ParentForPopupPanes extends AnchorPane {
    private final static String TAG = ParentForPopupPanes.class.getName();

    private final IPaneToShowPopup paneToShowPopup;
    private final boolean modal;
    private final Set<Node> centeredChildren =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    /**
     * @param modal false: a click outside the pop-up closes it (host.removeAnyChild(this)); true:
     *              only the pop-up itself closes it.
     */
    public static ParentForPopupPanes createInstanceByIPaneToShowPopup(IPaneToShowPopup paneToShowPopup,
                                                                       boolean modal) throws Throwable {
        return new ParentForPopupPanes(paneToShowPopup, modal);
    }

    protected ParentForPopupPanes(IPaneToShowPopup paneToShowPopup, boolean modal) {
        this.paneToShowPopup = paneToShowPopup;
        this.modal = modal;

        getStyleClass().setAll("parent-for-popup-panes");
        setStyle("-fx-background-color: transparent;");
        setPickOnBounds(true);

        addEventHandler(MouseEvent.MOUSE_CLICKED, this::onMouseClicked);
    }

    /**
     * Adds the pop-up to this layer. With centered true, the child is placed in the middle of the
     * layer; otherwise it keeps the layoutX/layoutY it has.
     */
    public void addAnyChild(Node child, boolean centered) throws Throwable {
        if (child == null || getChildren().contains(child)) {
            return;
        }
        if (centered) {
            centeredChildren.add(child);
        }
        getChildren().add(child);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (Node child : getChildren()) {
            if (centeredChildren.contains(child)) {
                double x = (getWidth() - child.getLayoutBounds().getWidth()) / 2;
                double y = (getHeight() - child.getLayoutBounds().getHeight()) / 2;
                child.relocate(Math.max(0, x), Math.max(0, y));
            }
        }
    }

    public IPaneToShowPopup getPaneToShowPopup() {
        return paneToShowPopup;
    }

    public boolean isModal() {
        return modal;
    }

    private void onMouseClicked(MouseEvent event) {
        // Only a click on the layer itself, not one that bubbles up from the pop-up.
        if (modal || event.getTarget() != this) {
            return;
        }
        event.consume();
        try {
            if (paneToShowPopup != null) {
                paneToShowPopup.removeAnyChild(this);
            }
        } catch (Throwable ex) {
            AppLogger.getInstance().logError(TAG, "close on click outside", ex);
        }
    }
}
