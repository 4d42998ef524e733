/*
 * Each constant is a MainViewStatusInfo id, telling which row its text belongs to.
 */
package com.fm.core.enums;

/**
 * Rows of the system-information block.
 */
public enum StatusInfoIdEnum {
    STATUS_BUILD_NUMBER,
    STATUS_IDENTICAL_NUMBER,
    STATUS_IP,
    STATUS_NETWORK,
    STATUS_UPDATE,
    STATUS_PLAYER_STAT,
    STATUS_UP_TIME,
    STATUS_DISK
}
