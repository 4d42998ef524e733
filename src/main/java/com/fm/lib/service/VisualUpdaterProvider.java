package com.fm.lib.service;

import com.fm.core.VisualUpdaterEvent;
import com.fm.libcore4all.core.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues visual update events; one background daemon worker runs them one at a time, in order,
 * off the FX thread. Each event's RunnableAsSafe logs its own throws.
 */
public class VisualUpdaterProvider {

    private final static String TAG = VisualUpdaterProvider.class.getName();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "VisualUpdaterProvider-worker");
        thread.setDaemon(true);
        return thread;
    });

    public void addEvent(VisualUpdaterEvent event) {
        if (event == null || event.getRunnable() == null) {
            return;
        }
        final Runnable runnable = event.getRunnable();
        try {
            worker.execute(() -> {
                try {
                    runnable.run();
                } catch (Throwable ex) {
                    // RunnableAsSafe already logs; this keeps the worker alive whatever happens.
                    AppLogger.getInstance().logError(TAG, "event " + event.getType(), ex);
                }
            });
        } catch (Throwable ex) {
            AppLogger.getInstance().logError(TAG, "addEvent " + event.getType(), ex);
        }
    }
}
