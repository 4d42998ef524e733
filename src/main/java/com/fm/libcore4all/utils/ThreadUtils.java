package com.fm.libcore4all.utils;

import com.fm.libcore4all.core.enums.WaitingResultEnum;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private final static ThreadUtils INSTANCE = new ThreadUtils();

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    private ThreadUtils() {
    }

    /**
     * Sleeps without throwing; an interrupt ends the sleep early and keeps the interrupt flag.
     */
    public void safeSleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits until the latch reaches zero (FINISHED) or maxWaitMillis pass (MAX_TIME_FINISHED).
     */
    public WaitingResultEnum awaitFtCicleAndMaxWaitTime(CountDownLatch countDownLatch, long maxWaitMillis)
            throws InterruptedException {
        boolean finished = countDownLatch.await(Math.max(0, maxWaitMillis), TimeUnit.MILLISECONDS);
        return finished ? WaitingResultEnum.FINISHED : WaitingResultEnum.MAX_TIME_FINISHED;
    }
}
