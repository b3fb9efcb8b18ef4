// Stand-in for the phone's media store (a device part): answers MediaStore.Audio queries from the
// audio files really present on the phone's storage. The phone registers it under the "media"
// authority (the README's start command and the tests do); the app's manifest does not.
package com.galtario.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.galtario.mediasynclite.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "flac", "wav", "wma", "amr", "mid");
    /**
     * Sounds in these folders are not music, as on a phone.
     */
    private static final List<String> NOT_MUSIC_FOLDERS = Arrays.asList("ringtones", "notifications", "alarms");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Scans the storage afresh into an in-memory table of the audio columns, then runs the query's
     * own projection, selection and order on it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, _data TEXT,"
                + " _display_name TEXT, duration INTEGER, is_music INTEGER)");
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getPath());
        List<String> sdCardPaths = FileUtil.getSdCardPaths(getContext(), false);
        if (sdCardPaths != null) {
            roots.addAll(sdCardPaths);
        }
        for (String root : roots) {
            addAudioFiles(db, new File(root), false);
        }
        // The in-memory table lives as long as the cursor over it.
        return new CursorWrapper(db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private void addAudioFiles(SQLiteDatabase db, File dir, boolean notMusic) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                addAudioFiles(db, file, notMusic || NOT_MUSIC_FOLDERS.contains(name.toLowerCase(Locale.ROOT)));
                continue;
            }
            int dot = name.lastIndexOf('.');
            if (dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                ContentValues values = new ContentValues();
                values.put("title", name.substring(0, dot));
                values.put("artist", "<unknown>");
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", name);
                values.put("duration", 0);
                values.put("is_music", notMusic ? 0 : 1);
                db.insert("audio", null, values);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }
}
