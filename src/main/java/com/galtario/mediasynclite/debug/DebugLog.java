package com.galtario.mediasynclite.debug;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.galtario.mediasynclite.MediaSyncLiteApplication;

import java.io.File;
import java.util.Date;

/**
 * Facility for storing a debug log in the files directory
 */
public class DebugLog {
    public static final String FILENAME = "mediasynclite.txt";

    /**
     * store the logs under this path
     */
    public static File filesDir;

    /**
     * filesDir must be set first. getUriForFile throws if the file lies outside the paths
     * configured for this authority.
     */
    public static Uri getUri(Context context){
        File docs = new File(filesDir.getAbsolutePath()+File.separator, FILENAME);
        return FileProvider.getUriForFile(context, "com.galtario.mediasynclite.log.provider", docs);
    }

    /**
     * Gives a URI for the whole log directory rather than the single file.
     */
    public static Uri getUriPath(Context context){
        return FileProvider.getUriForFile(context, "com.galtario.mediasynclite.log.provider", filesDir);
    }

    /**
     * append to the log
     * @param message
     */
    public static void message(String message) {
        // Logging any message resets the stored error count to 0. It is written only when it isn't
        // already 0, which avoids a needless preference write.
        if(!MediaSyncLiteApplication.sharedPreferencesManager.getErrorCount().equals(0)){
            MediaSyncLiteApplication.sharedPreferencesManager.setErrorCount(0);
        }
        appendLogFile(message);
    }

    /**
     * append to the log, prefixed by "ui: "
     * normally used for user action
     * @param message
     */
    public static void ui(String message) {
        message("ui: " + message);
    }

    /**
     * append to the log, prefixed by "error: "
     * @param message
     */
    public static void error(String message) {
        message("error: " + message);
    }

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB).
     */
    public static long ALERT_BYTES = 20 * 1024 * 1024;
    public static boolean useAlertText(){
        return getSize() > ALERT_BYTES;
    }

    public static long getSize(){

        try{
            // A missing file has length 0. If filesDir is null, the exception is caught and the
            // size also counts as 0.
            return new File(filesDir.getAbsolutePath() + File.separator, FILENAME).length();
        } catch(Exception e){
            // treat an unreadable log as empty
        }
        return 0;
    }

    /**
     * The file writing operation is done asynchronously to keep the user interface responsive.
     *
     * @param message what to log
     */
    private static void appendLogFile(String message) {

        // Date.toString uses the default time zone, so timestamps follow device settings.
        String msg = new Date().toString() + " " + message;

        Log.w("DebugLog", msg);

        if (filesDir != null) {
            // Each message gets its own task. AsyncTask.execute runs tasks one at a time by
            // default, so lines are appended in call order.
            new SaveLogTask(filesDir, msg).execute();
        } else {
            Log.e("DebugLog", "Unable to write log: files dir not set");
        }
    }
}
