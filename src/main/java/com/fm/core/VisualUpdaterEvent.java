/*
 * Bundles an update kind with the body to run; both fields are final and set only in the
 * constructor, so the event's references never change after it is created.
 */
package com.fm.core;

import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.libcore4all.core.RunnableAsSafe;

/**
 * A queued visual update: its kind and the body to run.
 */
public class VisualUpdaterEvent {

    private final VisualUpdaterEventType type;
    private final RunnableAsSafe runnable;

    public VisualUpdaterEvent(VisualUpdaterEventType type, RunnableAsSafe runnable) {
        this.type = type;
        this.runnable = runnable;
    }

    public VisualUpdaterEventType getType() {
        return type;
    }

    public RunnableAsSafe getRunnable() {
        return runnable;
    }
}
