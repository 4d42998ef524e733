package com.fm.lib.api.model;

/**
 * The place (shop, café) the player plays for, as the server returns it.
 */
public class PlaceInfo {
    public String id;
    public String name;
    public String address;

    public PlaceInfo() {
    }
}
