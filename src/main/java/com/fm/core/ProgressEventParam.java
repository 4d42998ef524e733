package com.fm.core;

/**
 * Parameters of a progress event (the panes do not show progress yet).
 */
public class ProgressEventParam {

    public ProgressEventParam() {
    }
}
