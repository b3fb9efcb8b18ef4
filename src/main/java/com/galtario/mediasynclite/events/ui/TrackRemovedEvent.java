package com.galtario.mediasynclite.events.ui;

/**
 * Event, that will be fired when, user removes "not uploaded" file
 */
public class TrackRemovedEvent {
    /**
     * Starts empty, but the constructor always replaces it, possibly with null.
     */
    String path = "";

    public TrackRemovedEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
