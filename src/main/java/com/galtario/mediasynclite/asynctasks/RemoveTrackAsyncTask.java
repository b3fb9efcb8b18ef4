/*
 * Deletes one path from the songs provider on a background thread, then tells subscribers which
 * path was removed.
 */
package com.galtario.mediasynclite.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.galtario.mediasynclite.db.providers.SongsProvider;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.ui.TrackRemovedEvent;

import de.greenrobot.event.EventBus;

public class RemoveTrackAsyncTask extends AsyncTask<Void, Void, Void> {

    private String path;
    private Context context;

    public RemoveTrackAsyncTask(Context context, String path) {
        this.path = path;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DebugLog.message("Removing file from upload list " + path);
        // The path is a bound argument, so only rows whose song_path equals it exactly are
        // deleted, and a path with no row deletes nothing.
        context.getContentResolver().delete(SongsProvider.CONTENT_URI, "song_path  = ?", new String[] {path});
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread after the delete. The event is not sticky, so only current
        // subscribers receive it.
        EventBus.getDefault().post(new TrackRemovedEvent(path));
    }
}
