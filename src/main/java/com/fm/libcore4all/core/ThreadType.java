/*
 * Guards that throw a checked Exception when the calling thread is on the wrong side of JavaFX's
 * Application Thread; the class cannot be instantiated.
 */
package com.fm.libcore4all.core;

import javafx.application.Platform;

/**
 * The "visual thread" is the JavaFX Application Thread.
 */
public final class ThreadType {

    private ThreadType() {
    }

    public static void checkNoVisualThread() throws Exception {
        if (Platform.isFxApplicationThread()) {
            throw new Exception("Must not run on the visual thread");
        }
    }

    public static void checkVisualThread() throws Exception {
        if (!Platform.isFxApplicationThread()) {
            throw new Exception("Must run on the visual thread");
        }
    }
}
