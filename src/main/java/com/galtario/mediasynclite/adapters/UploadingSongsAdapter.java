/*
 * Shows upload progress rows from a cursor that must have "progress" and "song_path" columns. It
 * starts with a null cursor, so it shows no rows until one is supplied. newView inflates a row and
 * stores a tag holder with its views. bindView reads the current cursor row into that holder.
 */
package com.galtario.mediasynclite.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtario.mediasynclite.R;

import java.io.File;

public class UploadingSongsAdapter extends CursorAdapter {

    public UploadingSongsAdapter(final Context context) {
        super(context, null, FLAG_AUTO_REQUERY);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_uploading_song, null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.progressBar = view.findViewById(R.id.song_background);
        viewHolder.txtSongPath = view.findViewById(R.id.txt_song_path);
        viewHolder.txtUploadingPercent = view.findViewById(R.id.txt_uploading_percent);
        // bindView gets the holder back through this tag. A view not made by newView would fail
        // the cast there.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // getColumnIndex gives -1 for a missing column, so a cursor without "progress" makes this
        // read fail.
        final int progress = cursor.getInt(cursor.getColumnIndex("progress"));

        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.progressBar.setProgress(progress);
        // Only the last path part is shown, e.g. "/music/a.mp3" becomes "a.mp3".
        viewHolder.txtSongPath.setText(new File(cursor.getString(cursor.getColumnIndex("song_path"))).getName());
        // The progress number is formatted into the string resource, e.g. 42 fills the resource's
        // placeholder with 42.
        viewHolder.txtUploadingPercent.setText(context.getString(R.string.txt_uploading_percent, progress));
    }

    private static class ViewHolder {

        private ProgressBar progressBar;
        private TextView txtSongPath;
        private TextView txtUploadingPercent;
    }
}
