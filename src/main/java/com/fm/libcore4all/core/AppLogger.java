/*
 * Writes error and info lines to standard error, each starting with the local time, a one-letter
 * level (E or I) and the tag; callers share one instance.
 */
package com.fm.libcore4all.core;

import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.time.LocalTime;

/**
 * Logs to standard error.
 */
public class AppLogger implements IAppLogger {

    private final static AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void logError(String tag, String msg, Throwable throwable) {
        System.err.println(LocalTime.now() + " E " + tag + ": " + msg);
        // A null throwable gives just the message line; otherwise the stack trace follows it, also
        // on standard error.
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void info(String tag, String msg) {
        System.err.println(LocalTime.now() + " I " + tag + ": " + msg);
    }
}
