/*
 * The outcome of a bounded wait: the work completed, or the limit ran out.
 */
package com.fm.libcore4all.core.enums;

public enum WaitingResultEnum {
    FINISHED,
    MAX_TIME_FINISHED
}
