package com.galtario.mediasynclite.events.ui;

/**
 * Will be fired on every uploading attempt and telling remaining file count.
 */
public class SongUploadedEvent {

    private int notUploadedCount;

    /**
     * Carries the count still remaining, not the number uploaded so far.
     */
    public SongUploadedEvent(int notUploadedCount) {
        this.notUploadedCount = notUploadedCount;
    }

    public final int getNotUploadedCount() {
        return notUploadedCount;
    }
}
