package com.galtario.mediasynclite.events.ui;

/**
 * Will be fired when the user taps a file in the list, asking to remove it from the upload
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
