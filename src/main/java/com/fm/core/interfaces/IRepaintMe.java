package com.fm.core.interfaces;

/**
 * A pane that repaints itself after its bounds change.
 */
public interface IRepaintMe {

    void repaintMe() throws Throwable;

    void startResize() throws Throwable;
}
