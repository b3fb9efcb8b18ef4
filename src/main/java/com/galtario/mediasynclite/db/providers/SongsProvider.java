/*
 * Exposes the songs table as a ContentProvider backed by the application-wide DbManager, which
 * must be set before any call arrives. Query, delete, update and bulkInsert all act on that one
 * table whatever URI is passed. Selection and arguments go straight to SQLiteDatabase. Every write
 * notifies the given URI, and query registers its cursor on that URI, so cursors opened on it are
 * told to reload after a change.
 */
package com.galtario.mediasynclite.db.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.db.MediaSyncLiteContract;

public class SongsProvider extends ContentProvider {
    private static final String AUTHORITY = "com.mediasynclite.provider.songs";
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

    public boolean onCreate() {
        return true;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = MediaSyncLiteApplication.dbManager.getReadableDatabase();

        // No grouping or having clause is used, so a null projection returns all columns and a
        // null selection returns every row.
        Cursor cursor = db.query(MediaSyncLiteContract.Songs.TABLE_NAME,projection,selection,selectionArgs,null,null,sortOrder);

        // Register to watch a content URI for changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = MediaSyncLiteApplication.dbManager.getWritableDatabase();
        // With a null selection, SQLiteDatabase deletes every row of the table.
        int count = db.delete(MediaSyncLiteContract.Songs.TABLE_NAME,selection,selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SQLiteDatabase db = MediaSyncLiteApplication.dbManager.getWritableDatabase();
        int count = db.update(MediaSyncLiteContract.Songs.TABLE_NAME,values,selection,selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public String getType(Uri uri) {
        return null;
    }

    public int bulkInsert (Uri uri, ContentValues[] values){
        SQLiteDatabase db = MediaSyncLiteApplication.dbManager.getWritableDatabase();
        // All rows go in one transaction. A row whose insert returns -1 is skipped without
        // stopping the others. An exception skips setTransactionSuccessful, so endTransaction
        // rolls back every row. For example, with 5 values and one rejected, 4 are committed and 4
        // is returned.
        db.beginTransaction();
        int inserted = 0;
        try {
            for (int i = 0; i < values.length; i++) {
                ContentValues val = values[i];
                if (db.insert(MediaSyncLiteContract.Songs.TABLE_NAME, null, val) != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The notification is sent even when nothing was inserted, for example for an empty array.
        getContext().getContentResolver().notifyChange(uri, null);

        return inserted;
    }
}
