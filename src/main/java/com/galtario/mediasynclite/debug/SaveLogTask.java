/*
 * Appends one line of text to the debug log file in a given directory on an AsyncTask background
 * thread, creating the file first when it does not exist. Each task opens, writes and closes the
 * file once. Failures are only logged and never passed back to the caller.
 */
package com.galtario.mediasynclite.debug;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SaveLogTask extends AsyncTask<Void, Void, Void> {

    private String message;
    private File filesDir;

    public SaveLogTask(File filesDir, String message) {
        this.filesDir = filesDir;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (filesDir == null) {
            Log.e("SaveLogTask", "SaveLogTask: filesDir not set");
            return null;
        }

        String path = filesDir.getAbsolutePath();
        if (path != null) {

            File file = new File(path + File.separator, DebugLog.FILENAME);

            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        Log.e("SaveLogTask", "Unable to create new debug log file");
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // The file is opened in append mode, so earlier lines stay. Try-with-resources closes
            // the writer even when the write fails.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(file, true))) {
                out.write(message);
                out.newLine();
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
