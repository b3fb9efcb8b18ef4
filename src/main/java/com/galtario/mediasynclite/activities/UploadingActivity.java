/*
 * Runs the upload queue from the songs content provider and shows it in a list. uploadNext drives
 * the queue: it is called on start, after every SongUploadedEvent and after every
 * TrackRemovedEvent. It re-queries the table, drops finished paths from uploadingPaths and starts
 * UploadSongAsyncTasks on the thread pool until the configured count is reached. Tapping a row
 * hands its path to RemoveFromUploadDialog, and a removal runs RemoveTrackAsyncTask.
 */
package com.galtario.mediasynclite.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.adapters.UploadingSongsAdapter;
import com.galtario.mediasynclite.asynctasks.RemoveTrackAsyncTask;
import com.galtario.mediasynclite.asynctasks.UploadSongAsyncTask;
import com.galtario.mediasynclite.db.MediaSyncLiteContract.Songs;
import com.galtario.mediasynclite.db.providers.SongsProvider;
import com.galtario.mediasynclite.dialogs.RemoveFromUploadDialog;
import com.galtario.mediasynclite.events.ui.SongUploadedEvent;
import com.galtario.mediasynclite.events.ui.TrackRemovedEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Uploads the songs table's pending songs, a few at a time, showing each one's progress. When none
 * is left the finished screen opens.
 */
public class UploadingActivity extends BaseActivity implements RemoveFromUploadDialog.RemoveFromUploadListener {
    private UploadingSongsAdapter uploadingSongsAdapter;
    /**
     * Paths of uploads this screen started whose rows are still in the table. It keeps a path from
     * being uploaded twice and counts how many uploads run at once.
     */
    private final Set<String> uploadingPaths = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading);

        uploadingSongsAdapter = new UploadingSongsAdapter(this);
        ListView listSongs = findViewById(R.id.list_uploading_songs);
        listSongs.setAdapter(uploadingSongsAdapter);
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = uploadingSongsAdapter.getCursor();
                // The adapter's cursor is the one uploadNext last queried, so the list position
                // maps straight to the cursor row.
                cursor.moveToPosition(position);
                RemoveFromUploadDialog.removeOrAsk(UploadingActivity.this,
                        cursor.getString(cursor.getColumnIndex(Songs.COLUMN_NAME_FILE_NAME)));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uploads that ended while the screen was stopped told no one, so the queue goes on here.
        uploadNext();
    }

    @Override
    public void onRemove(String path) {
        new RemoveTrackAsyncTask(this, path).execute();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SongUploadedEvent event) {
        uploadNext();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TrackRemovedEvent event) {
        uploadNext();
    }

    /**
     * Shows the pending songs and starts uploads until getUploadsCount() are under way.
     */
    private void uploadNext() {
        // Sorted by _ID, so uploads start in the order the rows were inserted.
        Cursor cursor = getContentResolver().query(SongsProvider.CONTENT_URI, null, null, null, Songs._ID);
        // changeCursor closes the previous cursor, so the adapter owns each query's cursor and
        // none is closed here.
        uploadingSongsAdapter.changeCursor(cursor);
        if (cursor.getCount() == 0) {
            startActivity(new Intent(UploadingActivity.this, FinishedUploadingActivity.class));
            finish();
            return;
        }

        Set<String> pendingPaths = new HashSet<>();
        while (cursor.moveToNext()) {
            pendingPaths.add(cursor.getString(cursor.getColumnIndex(Songs.COLUMN_NAME_FILE_NAME)));
        }
        // An upload is over once its row has left the table.
        uploadingPaths.retainAll(pendingPaths);

        // Rewinds to before the first row, because the loop above left the cursor past the end.
        cursor.moveToPosition(-1);
        // Example: with a limit of 3, A already running and rows A, B, C, D, the loop passes A,
        // starts B and C, and stops at 3 before reaching D.
        while (uploadingPaths.size() < MediaSyncLiteApplication.sharedPreferencesManager.getUploadsCount()
                && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(Songs.COLUMN_NAME_FILE_NAME));
            // add returns false for a path that is already running, so a re-query never starts a
            // second upload of it.
            if (uploadingPaths.add(path)) {
                new UploadSongAsyncTask(this, path,
                        cursor.getString(cursor.getColumnIndex(Songs.COLUMN_NAME_PLAYLIST)),
                        cursor.getString(cursor.getColumnIndex(Songs.COLUMN_NAME_TAG)))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
