package com.fm.desktop.common.core.enums;

/**
 * Where an image of a resizable image pane came from.
 */
public enum ImageSourceEnum {
    /** From the skin folder: {@code <user.dir>/skins/<skinPath>}. */
    SKIN_FOLDER,
    /** Not from the skin folder: the class-path default, or nothing. */
    DEFAULT_RESOURCE
}
