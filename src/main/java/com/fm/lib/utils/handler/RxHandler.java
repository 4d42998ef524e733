/*
 * Runs posted runnables after a delay on one shared daemon scheduler thread, and lets a caller
 * cancel every pending post of a given runnable. postDelayed schedules a task and records its
 * future in this handler's pending map under the runnable. When the task starts, it first removes
 * its own future and then runs the runnable, logging anything it throws so the scheduler thread
 * keeps working. removeCallbacks takes the runnable's whole list out of the map and cancels each
 * future. Every read or change of pending happens while holding pending's own lock.
 */
package com.fm.lib.utils.handler;

import com.fm.libcore4all.core.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A delayed-runnable scheduler, like Android's Handler. All handlers share one daemon scheduler
 * thread; the runnables run on it.
 */
public class RxHandler {

    private final static String TAG = RxHandler.class.getName();

    /**
     * One thread serves every RxHandler, so a slow runnable delays all later posts. The daemon
     * flag keeps it from holding the JVM open.
     */
    private final static ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RxHandler-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    // Pending posts of this handler, per runnable (identity of the runnable object).
    private final Map<Runnable, List<ScheduledFuture<?>>> pending = new HashMap<>();

    public RxHandler() {
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        if (runnable == null) {
            return;
        }
        synchronized (pending) {
            // The holder lets the task remove its own future once it starts.
            final List<ScheduledFuture<?>> holder = new ArrayList<>(1);
            // A negative delay is clamped to 0 and runs as soon as the thread is free. The task's
            // first step waits for the pending lock, which this method holds until the future is
            // stored in both holder and pending, so the task then finds its own future.
            ScheduledFuture<?> future = SCHEDULER.schedule(() -> {
                synchronized (pending) {
                    if (!holder.isEmpty()) {
                        removePending(runnable, holder.get(0));
                    }
                }
                try {
                    runnable.run();
                } catch (Throwable ex) {
                    AppLogger.getInstance().logError(TAG, "postDelayed", ex);
                }
            }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
            holder.add(future);
            // Posting the same runnable twice gives two futures in one list, and removeCallbacks
            // cancels both.
            pending.computeIfAbsent(runnable, k -> new ArrayList<>()).add(future);
        }
    }

    /**
     * Cancels every pending post of this runnable.
     */
    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        synchronized (pending) {
            List<ScheduledFuture<?>> futures = pending.remove(runnable);
            if (futures != null) {
                for (ScheduledFuture<?> future : futures) {
                    // cancel(false) lets a task that is already running finish. Such a task has
                    // already removed its own future, so it is normally not in this list anyway.
                    future.cancel(false);
                }
            }
        }
    }

    /**
     * Callers hold the pending lock. When the runnable's last future goes, its key is dropped, so
     * the map holds no empty lists.
     */
    private void removePending(Runnable runnable, ScheduledFuture<?> future) {
        List<ScheduledFuture<?>> futures = pending.get(runnable);
        if (futures != null) {
            futures.remove(future);
            if (futures.isEmpty()) {
                pending.remove(runnable);
            }
        }
    }
}
