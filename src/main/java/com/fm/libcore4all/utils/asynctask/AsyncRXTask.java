/*
 * Hands bodies to one of two static cached thread pools, wrapping each in RunnableAsSafe so a
 * throw is logged through AppLogger and never reaches the worker or the caller. Callers return at
 * once, and nothing reports when a body finishes or what it produced. Both pools make daemon
 * threads, so they never keep the JVM alive, and name them by prefix plus a count, so thread dumps
 * show which pool ran a body. A cached pool reuses an idle thread or starts a new one, so bodies
 * do not queue behind each other.
 */
package com.fm.libcore4all.utils.asynctask;

import com.fm.libcore4all.core.AppLogger;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.interfaces.IRunnableWithThrowable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs bodies on background daemon threads; whatever a body throws is logged.
 */
public final class AsyncRXTask {

    private final static String TAG = AsyncRXTask.class.getName();

    private final static ExecutorService BACKGROUND_POOL =
            Executors.newCachedThreadPool(createThreadFactory("fm-background-"));

    /**
     * A separate pool for player actions, so they are not held up by ordinary background work.
     */
    private final static ExecutorService HARD_POOL =
            Executors.newCachedThreadPool(createThreadFactory("fm-hard-background-"));

    private AsyncRXTask() {
    }

    public static void doInBackgroundAsSafe(IRunnableWithThrowable body) {
        submitAsSafe(BACKGROUND_POOL, body);
    }

    public static void doInBackgroundHardAsSafe(IRunnableWithThrowable body) {
        submitAsSafe(HARD_POOL, body);
    }

    private static void submitAsSafe(ExecutorService pool, IRunnableWithThrowable body) {
        try {
            // execute can refuse the task, for example with RejectedExecutionException once a pool
            // is shut down; the catch logs that instead of passing it to the caller.
            pool.execute(new RunnableAsSafe(AppLogger.getInstance(), body));
        } catch (Throwable ex) {
            AppLogger.getInstance().logError(TAG, "submitAsSafe", ex);
        }
    }

    private static ThreadFactory createThreadFactory(String prefix) {
        // Each factory has its own counter, so names run fm-background-1, fm-background-2 and so
        // on, separately from fm-hard-background-1.
        final AtomicInteger counter = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
