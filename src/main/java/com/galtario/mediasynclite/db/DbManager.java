/*
 * Opens the app's SQLite database through SQLiteOpenHelper and owns the schema of its single songs
 * table. The schema is built by joining the column names from MediaSyncLiteContract with type and
 * modifier fragments. onCreate runs the create statement on a new database. onUpgrade drops the
 * table, recreates it and resets the stored upload status, so any version change loses all song
 * rows.
 */
package com.galtario.mediasynclite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtario.mediasynclite.MediaSyncLiteApplication;

public class DbManager extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 3;
    public static final  String DATABASE_NAME = "mediasynclite.sqlite";

    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_INTEGER = " INTEGER";

    private static final String MODIFIER_AUTOINCREMENT = " AUTOINCREMENT";
    private static final String MODIFIER_PRIMARY_KEY = " PRIMARY KEY";
    private static final String MODIFIER_DEFAULT_0 = " default 0";

    private static final String OPENING_BRACKET = " (";
    private static final String CLOSING_BRACKET = ")";

    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    private static final String COMMA_SEP = ",";
    /**
     * Each fragment carries its own leading space, so the joined result reads: CREATE TABLE songs
     * (_id INTEGER PRIMARY KEY AUTOINCREMENT,song_path TEXT,playlist TEXT,tag TEXT,progress
     * INTEGER default 0). A row inserted without a progress value therefore starts at 0.
     */
    private static final String SQL_CREATE_SONGS_TABLE =
            CREATE_TABLE + MediaSyncLiteContract.Songs.TABLE_NAME + OPENING_BRACKET +
                    MediaSyncLiteContract.Songs._ID + TYPE_INTEGER + MODIFIER_PRIMARY_KEY + MODIFIER_AUTOINCREMENT + COMMA_SEP +
                    MediaSyncLiteContract.Songs.COLUMN_NAME_FILE_NAME + TYPE_TEXT + COMMA_SEP +
                    MediaSyncLiteContract.Songs.COLUMN_NAME_PLAYLIST + TYPE_TEXT + COMMA_SEP +
                    MediaSyncLiteContract.Songs.COLUMN_NAME_TAG + TYPE_TEXT + COMMA_SEP +
                    MediaSyncLiteContract.Songs.COLUMN_NAME_PROGRESS + TYPE_INTEGER + MODIFIER_DEFAULT_0 +
                    CLOSING_BRACKET;

    private static final String SQL_DELETE_SONGS_TABLE =
            DROP_TABLE + MediaSyncLiteContract.Songs.TABLE_NAME;

    public DbManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SONGS_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade policy is to simply discard the data and start over
        db.execSQL(SQL_DELETE_SONGS_TABLE);
        // The table is recreated empty first, and then the upload status in shared preferences is
        // cleared so that it does not outlive the dropped rows.
        onCreate(db);

        //clear the status
        MediaSyncLiteApplication.sharedPreferencesManager.clearUploadingProcess();
    }
}
