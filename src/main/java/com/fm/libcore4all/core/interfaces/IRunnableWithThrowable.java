package com.fm.libcore4all.core.interfaces;

/**
 * A runnable whose body may throw anything. As a plain Runnable it rethrows a checked throwable
 * wrapped in a RuntimeException.
 */
@FunctionalInterface
public interface IRunnableWithThrowable extends Runnable {

    void runWithThrowable() throws Throwable;

    @Override
    default void run() {
        try {
            runWithThrowable();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        }
    }
}
