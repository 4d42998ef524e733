package com.fm.desktop.simple.design1.providers;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.INoNetClientsDesignProvider;
import com.fm.desktop.common.core.interfaces.ISimpleDesign1Provider;
import com.fm.desktop.simple.design1.component.controllers.stages.MainStageSd1;

/**
 * The program's one IMain: the main stage, its root pane and the skin's provider. The stage is set
 * once it is built; the panes built with it may already ask for this wrapper.
 */
public class MainWrapperSd1 implements IMain {

    private final SimpleDesign1Provider simpleDesign1Provider = new SimpleDesign1Provider();
    private volatile MainStageSd1 mainStage = null;

    public void setMainStage(MainStageSd1 mainStage) {
        this.mainStage = mainStage;
    }

    @Override
    public IMainStage getIMainStage() {
        return mainStage;
    }

    @Override
    public IMainStageRootPane getIMainStageRootPane() {
        return mainStage != null ? mainStage.getMainStageRootPane() : null;
    }

    @Override
    public ISimpleDesign1Provider getISimpleDesign1Provider() {
        return simpleDesign1Provider;
    }

    /**
     * Belongs to another skin: this one has none.
     */
    @Override
    public INoNetClientsDesignProvider getINoNetClientsDesignProvider() {
        return null;
    }

    @Override
    public boolean isDevMode() {
        return Boolean.parseBoolean(BuildConfigHelper.getInstance().getSetting("dev.mode"));
    }
}
