package com.fm.core;

/**
 * The installer file of a newer app version.
 */
public class UpdateAppFileInfo {

    public String fileName;
    public String url;
    public long size;
    public String sha256;

    public UpdateAppFileInfo() {
    }
}
