/*
 * Looks up a file name's MIME type through Android's MimeTypeMap; returns null for unknown
 * extensions.
 */
package com.galtario.mediasynclite.utils;

import android.webkit.MimeTypeMap;

public final class CommonHelper {

    private CommonHelper() {
    }

    public static String getMimeType(String fileName) {
        String mimeType = null;
        // With no dot, lastIndexOf gives -1, so the whole name is used as the extension.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
