/*
 * Holds the app's fixed values: storage folder paths, timing figures, preference keys, endpoint
 * URLs, the parameter names and header pieces for upload requests, and hashing settings. The outer
 * class is final with a private constructor, and each nested group is an abstract class holding
 * only constants, so none of them is meant to be instantiated. DEFAULT_FOLDER_PATH is the one
 * member worked out at call time rather than fixed when the class loads.
 */
package com.galtario.mediasynclite;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Constants {
    public static final String APP_NAME = "MediaSync Lite for Android";
    public static final String CLIENT_NAME = "android uploader app";

    public static final String EXTERNAL_STORAGE_IBROADCAST_FOLDER_PATH = "/android/data/com.galtario/files";
    public static final String INTERNAL_STORAGE_IBROADCAST_FOLDER_PATH = "/music/ibroadcast";

    public static final String SYSTEM_RINGTONES_FOLDER_PATH = "/ringtones";
    public static final String SYSTEM_NOTIFICATIONS_FOLDER_PATH = "/notifications";
    public static final String SYSTEM_ALARMS_FOLDER_PATH = "/alarms";
    public static final String VOICE_MAIL_1_FOLDER_PATH = "/voice mail";
    public static final String VOICE_MAIL_2_FOLDER_PATH = "/voicemail";
    public static final String RECYCLE_FOLDER_PATH = "/recycle";

    public static final int PERCENT_100 = 100;

    public static final int MILLIS_IN_SECOND = 1000;

    /**
     * 1000 * 3 gives 3000, a three-second delay.
     */
    public static final int SPLASH_SCREEN_DELAY_MILLIS = MILLIS_IN_SECOND * 3;

    /**
     * 10 * 60 * 1000 gives 600,000, which is ten minutes when read as milliseconds.
     */
    public static final int INCREASED_TIMEOUT = 10 * 60 * 1000;

    /**
     * The list is a mutable ArrayList copied from Arrays.asList, so final fixes only the
     * reference; anything added to it is seen by every reader.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = new ArrayList<>(Arrays.asList("email"));

    public static final int MIN_SONG_DURATION_IN_SECONDS = 2;

    /**
     * Blocks instantiation of the outer class; together with final, it leaves the class as a pure
     * holder of constants.
     */
    private Constants() {
    }

    /**
     * Inside Constants this nested name shadows android.content.SharedPreferences, so code here
     * that needs the Android type must use its full name.
     */
    public static abstract class SharedPreferences {
        public static final String SHARED_PREFERENCES_NAME = "iBroadcast";
        public static final String SHARED_PREFERENCES_KEY_USER_ID = "user_id";
        public static final String SHARED_PREFERENCES_KEY_TOKEN = "token";
        /**
         * The stored key string is "folder_name" although the constant says FOLDER_PATH; changing
         * the string would leave values saved under the old key unreachable.
         */
        public static final String SHARED_PREFERENCES_KEY_FOLDER_PATH = "folder_name";
        public static final String SHARED_PREFERENCES_KEY_NOT_UPLOADED_SONGS_COUNT = "not_uploaded_songs_count";
        public static final String SHARED_PREFERENCES_KEY_UPLOADED_SONGS_COUNT = "uploaded_songs_count";
        public static final String SHARED_PREFERENCES_KEY_SKIPPED_SONGS_COUNT = "skipped_songs_count";
        public static final String SHARED_PREFERENCES_KEY_CURRENT_TAG = "current_tag";
        public static final String SHARED_PREFERENCES_KEY_CURRENT_PLAYLIST = "current_playlist";
        public static final String SHARED_PREFERENCES_KEY_SUPPORTED_TYPES = "supported_types";
        public static final String SHARED_PREFERENCES_KEY_FILE_PATHS = "file_paths";
        public static final String SHARED_PREFERENCES_KEY_CURRENT_MAX_UPLOADS = "max_uploads";
        public static final String SHARED_PREFERENCES_KEY_ERROR_COUNT = "error_count";
        public static final String SHARED_PREFERENCES_KEY_UPLOADS_COUNT = "uploads_count";
    }

    /**
     * A method, not a field, so the external storage root is read again on each call instead of
     * once when the class loads.
     */
    public static String DEFAULT_FOLDER_PATH() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static abstract class Urls {
        public static final String BASIC_URL = "https://api.galtario.com/s/JSON/";
        public static final String SYNC_URL = "https://upload.galtario.com/";
        public static final String SIGN_UP_URL = "https://www.galtario.com/create/?s=android";
        public static final String STATUS = "/status";
    }

    /**
     * The CR_LF, Content-Length and Content-Disposition pieces are for writing multipart form text
     * by hand. CONTENT_LENGTH and CONTENT_DISPOSITION keep their trailing colon and space as line
     * prefixes, while CONTENT_TYPE and USER_AGENT are bare header names.
     */
    public static abstract class UploadRequest {
        public static final String PARAM_USER_ID = "user_id";
        public static final String PARAM_TOKEN = "token";
        public static final String PARAM_FILE_PATH = "file_path";
        public static final String PARAM_METHOD = "method";
        public static final String PARAM_PLAYLIST = "playlist-name";
        public static final String PARAM_TAG = "tag-name";
        public static final String PARAM_DEVICE_NAME = "device_name";
        public static final String PARAM_CLIENT = "client";
        public static final String REQUEST_METHOD = "POST";
        /**
         * HTTP and multipart header lines are ended by carriage return plus line feed, not by a
         * bare newline.
         */
        public static final String CR_LF = "\r\n";
        public static final String CONTENT_LENGTH = "Content-Length: ";
        public static final String CONTENT_DISPOSITION = "Content-Disposition: form-data; ";
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String USER_AGENT = "User-Agent";
        public static final String CHARSET_UTF_8 = "UTF-8";
        public static final int BYTE_ARRAY_SIZE = 4096;
        public static final int DEFAULT_UPLOADS_COUNT = 3;

        public static final String RESPONSE_RESULT = "result";
        public static final String RESPONSE_MESSAGE = "message";
    }

    public static abstract class Mode {
        public static final String STATUS = "status";
    }

    /**
     * Also shadows java.security.MessageDigest inside Constants. Signum 1 makes BigInteger read
     * the digest bytes as a positive number, and radix 16 gives hex. An MD5 digest is 128 bits,
     * which is 32 hex digits. Since BigInteger.toString(16) drops leading zeros, a digest starting
     * with a zero byte yields fewer than 32 characters and has to be left-padded to HASH_LENGTH.
     */
    public static abstract class MessageDigest {
        public static final String DIGEST_ALGORITHM = "MD5";
        public static final int BIG_INTEGER_SIGNUM = 1;
        public static final int BIG_INTEGER_BASE_RADIX = 16;
        public static final int HASH_LENGTH = 32;
        public static final int BYTE_ARRAY_SIZE = 8192;
    }
}
