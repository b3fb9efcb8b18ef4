package com.galtario.mediasynclite.utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Get absolute path of internal memory.
     *
     * @return - absolute path or null if there is no internal memory
     */
    public static String getInternalPath() {
        File internalFolder = Environment.getExternalStorageDirectory();
        return internalFolder != null ? internalFolder.getPath() : null;
    }

    /**
     * Get a list of external SD card paths.
     *
     * @param context      - context
     * @param includePhone - true if internal storage has to be included
     * @return A list of external SD card paths, or null if there are none.
     */
    public static List<String> getSdCardPaths(final Context context, final boolean includePhone) {
        // One entry per storage volume, the first being the primary one. An entry may be null when
        // its volume is unavailable.
        final File[] files = ContextCompat.getExternalCacheDirs(context);
        if (files == null || files.length == 0) {
            return null;
        }

        // A single volume is the phone's own storage. It counts only if mounted and, when
        // includePhone is false, not emulated.
        if (files.length == 1) {
            if (files[0] == null) {
                return null;
            }
            if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(files[0]))) {
                return null;
            }
            if (!includePhone && Environment.isExternalStorageEmulated()) {
                return null;
            }
        }

        List<String> result = new ArrayList<>();
        // The first volume is added when requested, or when it is the only one.
        if (includePhone || files.length == 1) {
            result.add(getRootOfInnerSdCardFolder(files[0]));
        }
        // The remaining volumes are added only when mounted; null entries are skipped.
        for (int i = 1; i < files.length; ++i) {
            if (files[i] == null) {
                continue;
            }
            if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(files[i]))) {
                result.add(getRootOfInnerSdCardFolder(files[i]));
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Given any file/folder inside an sd card, this will return the path of the sd card
     */
    private static String getRootOfInnerSdCardFolder(File file) {
        if (file == null) {
            return null;
        }
        // Walks up while the parents report the same total space. The first parent with a
        // different size lies outside the volume, so a cache dir on a card climbs to the card's
        // mount point.
        final long totalSpace = file.getTotalSpace();
        while (true) {
            final File parentFile = file.getParentFile();
            if (parentFile == null || parentFile.getTotalSpace() != totalSpace) {
                return file.getAbsolutePath();
            }
            file = parentFile;
        }
    }
}
