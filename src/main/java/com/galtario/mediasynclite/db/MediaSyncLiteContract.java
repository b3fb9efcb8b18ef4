/*
 * Holds the table and column names shared by DbManager's schema SQL and SongsProvider's queries,
 * and Songs inherits the _id column name from BaseColumns.
 */
package com.galtario.mediasynclite.db;

import android.provider.BaseColumns;

public final class MediaSyncLiteContract {

    public MediaSyncLiteContract(){}
    public static abstract class Songs implements BaseColumns {
        public static final String TABLE_NAME = "songs";
        public static final String COLUMN_NAME_FILE_NAME = "song_path";
        public static final String COLUMN_NAME_PLAYLIST = "playlist";
        public static final String COLUMN_NAME_TAG = "tag";
        public static final String COLUMN_NAME_PROGRESS = "progress";
    }
}
