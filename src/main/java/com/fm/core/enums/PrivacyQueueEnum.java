package com.fm.core.enums;

/**
 * The queue a track comes from: the place's music, guests' orders, or silence.
 */
public enum PrivacyQueueEnum {
    MAIN_QUEUE,
    ORDERS_QUEUE,
    SILENCE_QUEUE
}
