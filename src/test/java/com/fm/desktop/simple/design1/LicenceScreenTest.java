package com.fm.desktop.simple.design1;

import static com.fm.desktop.simple.design1.FxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.desktop.simple.design1.component.controllers.component.EnterKeyPane2024Sd1;
import com.fm.desktop.simple.design1.providers.MainWrapperSd1;

import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * The licence screen of the started program (jobs J1-J8).
 */
@Order(1)
class LicenceScreenTest {

    @Test
    void startedProgramShowsTheLicenceScreen() throws Throwable {
        MainWrapperSd1 main = program();
        MainStageRootPaneSd1 root = (MainStageRootPaneSd1) main.getIMainStageRootPane();

        assertTrue(fxGet(() -> ((Stage) main.getIMainStage()).isShowing()));
        assertTrue(fxGet(() -> root.getActiveFirstPane() instanceof EnterKeyPane2024Sd1));
        Label version = find(root, "version-label-for-ekp2024-sd1");
        assertEquals("v1.0.0", fxGet(version::getText).replace(" ", ""));
        assertNotNull(find(root, "key-text-field-license-key-pane2024-sd1"));
        assertNotNull(find(root, "enter-button-pane-license-key-pane2024-sd1"));
        assertNotNull(find(root, "get-key-button-pane-license-key-pane2024-sd1"));
    }
}
