package com.galtario.mediasynclite.events.ui;

/**
 * Will be fired on song insert error, telling fragment that this file does not exist
 */
public class RemoveFromUploadEvent {
    /**
     * Package-private, so code in this package can read it without the getter.
     */
    String path;

    public String getPath() {
        return path;
    }

    public RemoveFromUploadEvent(String path) {
        this.path = path;
    }
}
