/*
 * A logging contract with an error entry that takes an optional throwable and an info entry.
 */
package com.fm.libcore4all.core.interfaces;

public interface IAppLogger {

    void logError(String tag, String msg, Throwable throwable);

    void info(String tag, String msg);
}
