/*
 * Holds a playlist's id, title and cover URL as public fields.
 */
package com.fm.core;

public class Playlist {

    public String id;
    public String title;
    public String coverUrl;

    public Playlist() {
    }

    public String getId() {
        return id;
    }
}
