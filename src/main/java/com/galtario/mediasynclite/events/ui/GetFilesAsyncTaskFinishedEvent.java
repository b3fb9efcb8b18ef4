package com.galtario.mediasynclite.events.ui;

import java.util.HashSet;

/**
 * Will be fired when async task that retrieves all media file from device's storage is completed.
 */
public class GetFilesAsyncTaskFinishedEvent {

    private HashSet<String> fileNames;

    /**
     * The set is kept by reference, so later changes by the sender show through the getter.
     */
    public GetFilesAsyncTaskFinishedEvent(HashSet<String> fileNames) {
        this.fileNames = fileNames;
    }

    public final HashSet<String> getFileNames() {
        return fileNames;
    }
}
