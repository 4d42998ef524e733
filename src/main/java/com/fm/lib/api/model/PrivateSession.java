package com.fm.lib.api.model;

/**
 * The session of an authorised player: the key sent with every request in header X-Key.
 */
public class PrivateSession {
    public String key;

    public PrivateSession() {
    }

    public PrivateSession(String key) {
        this.key = key;
    }
}
