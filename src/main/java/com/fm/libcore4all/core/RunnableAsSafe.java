/*
 * Wraps an IRunnableWithThrowable so that running it never lets anything escape: every Throwable,
 * Errors included, goes to the given logger under this class's tag.
 */
package com.fm.libcore4all.core;

import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.core.interfaces.IRunnableWithThrowable;

/**
 * Runs its body and logs whatever it throws instead of passing it on.
 */
public class RunnableAsSafe implements Runnable {

    private final static String TAG = RunnableAsSafe.class.getName();

    private final IAppLogger appLogger;
    private final IRunnableWithThrowable body;

    public RunnableAsSafe(IAppLogger appLogger, IRunnableWithThrowable body) {
        this.appLogger = appLogger;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            // Calling runWithThrowable, not run, means a checked throwable is logged as itself
            // instead of wrapped in a RuntimeException.
            body.runWithThrowable();
        } catch (Throwable ex) {
            appLogger.logError(TAG, "run", ex);
        }
    }
}
