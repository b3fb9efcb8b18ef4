/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection: the text fields
 * first, then the file part, then the closing boundary. While the file is copied, the row's
 * progress is written only when the whole percent changes. An IO error, a status other than 200 or
 * an unparsable answer is stored as a RetrofitError and goes to UploadCallback.failure, leaving
 * the row in place. Otherwise the row is deleted and the remaining rows counted, and onPostExecute
 * updates the preference counters, calls UploadCallback.success and posts SongUploadedEvent.
 */
package com.galtario.mediasynclite.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.Constants.UploadRequest;
import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.Version;
import com.galtario.mediasynclite.api.callbacks.UploadCallback;
import com.galtario.mediasynclite.db.MediaSyncLiteContract.Songs;
import com.galtario.mediasynclite.db.providers.SongsProvider;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.ui.SongUploadedEvent;
import com.galtario.mediasynclite.model.User;
import com.galtario.mediasynclite.model.response.BaseResponseDto;
import com.galtario.mediasynclite.utils.CommonHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

/**
 * Sends one song as a multipart POST to the sync URL, keeping its row's progress column in step
 * with the bytes sent. The answer goes through UploadCallback; an answered song leaves the songs
 * table and SongUploadedEvent tells how many are left.
 */
public class UploadSongAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String path;
    private final String playlist;
    private final String tag;

    /**
     * Written in doInBackground and read in onPostExecute; on a normal return either error or
     * responseDto is set, never both.
     */
    private Response response;
    private BaseResponseDto responseDto;
    private RetrofitError error;
    /**
     * Rows left after this song's row was deleted; set only when an answer was parsed.
     */
    private int notUploadedCount;

    public UploadSongAsyncTask(Context context, String path, String playlist, String tag) {
        this.context = context;
        this.path = path;
        this.playlist = playlist;
        this.tag = tag;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = MediaSyncLiteApplication.syncRestManager.getSyncUrl();
        User user = MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser();
        File file = new File(path);
        // A new boundary for each request, taken from System.nanoTime.
        String boundary = "----mediasynclite" + System.nanoTime();

        StringBuilder head = new StringBuilder();
        addField(head, boundary, UploadRequest.PARAM_USER_ID, String.valueOf(user.getUserID()));
        addField(head, boundary, UploadRequest.PARAM_TOKEN, user.getToken());
        addField(head, boundary, UploadRequest.PARAM_FILE_PATH, path);
        // A null playlist or tag leaves its part out entirely, because addField returns on null.
        addField(head, boundary, UploadRequest.PARAM_PLAYLIST, playlist);
        addField(head, boundary, UploadRequest.PARAM_TAG, tag);
        addField(head, boundary, UploadRequest.PARAM_DEVICE_NAME, Version.getDeviceName());
        addField(head, boundary, UploadRequest.PARAM_CLIENT, Constants.CLIENT_NAME);
        String mimeType = CommonHelper.getMimeType(file.getName());
        // The file part's headers end in an empty line and the raw bytes follow at once; tailBytes
        // starts with CR LF to end them. An unknown MIME type falls back to
        // application/octet-stream.
        head.append("--").append(boundary).append(UploadRequest.CR_LF)
                .append(UploadRequest.CONTENT_DISPOSITION).append("name=\"file\"; filename=\"").append(file.getName()).append('"')
                .append(UploadRequest.CR_LF)
                .append(UploadRequest.CONTENT_TYPE).append(": ").append(mimeType != null ? mimeType : "application/octet-stream")
                .append(UploadRequest.CR_LF).append(UploadRequest.CR_LF);

        try {
            // Head and tail are encoded first because their byte lengths go into the fixed length
            // declared below.
            byte[] headBytes = head.toString().getBytes(UploadRequest.CHARSET_UTF_8);
            byte[] tailBytes = (UploadRequest.CR_LF + "--" + boundary + "--" + UploadRequest.CR_LF).getBytes(UploadRequest.CHARSET_UTF_8);

            DebugLog.message("Uploading " + path);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(UploadRequest.REQUEST_METHOD);
            connection.setDoOutput(true);
            // Only the read timeout is raised; the connect timeout keeps its default.
            connection.setReadTimeout(Constants.INCREASED_TIMEOUT);
            connection.setRequestProperty(UploadRequest.USER_AGENT, Version.getUserAgent());
            connection.setRequestProperty(UploadRequest.CONTENT_TYPE, "multipart/form-data; boundary=" + boundary);
            // A fixed length streams the body as it is written, so the progress follows the bytes sent.
            connection.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);

            // Head, file and tail written below must add up to exactly the declared fixed length,
            // or the connection raises an IOException.
            OutputStream out = connection.getOutputStream();
            out.write(headBytes);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[UploadRequest.BYTE_ARRAY_SIZE];
                long sent = 0;
                int read;
                int shownProgress = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    // Whole percent of the file sent so far; if PERCENT_100 is 100, then 1,500,000
                    // of 4,000,000 bytes gives 37. With a non-empty buffer an empty file never
                    // enters the loop, so file.length() is never zero here.
                    int progress = (int) (sent * Constants.PERCENT_100 / file.length());
                    // Writing to the provider only on a change of percent gives about one update
                    // per percent instead of one per buffer.
                    if (progress != shownProgress) {
                        shownProgress = progress;
                        ContentValues values = new ContentValues();
                        values.put(Songs.COLUMN_NAME_PROGRESS, progress);
                        // The selection names the song_path column directly and updates every row
                        // with that path.
                        context.getContentResolver().update(SongsProvider.CONTENT_URI, values, "song_path = ?", new String[]{path});
                    }
                }
            } finally {
                // Closed in finally, so a failed write does not leave the file open.
                in.close();
            }
            out.write(tailBytes);
            out.close();

            int status = connection.getResponseCode();
            // A Response with no headers and no body, built only so UploadCallback and
            // RetrofitError get the status and reason.
            response = new Response(url, status, connection.getResponseMessage(), Collections.<Header>emptyList(), null);
            // Any status but 200, other 2xx codes included, counts as a failure and keeps the row.
            if (status != HttpURLConnection.HTTP_OK) {
                error = RetrofitError.httpError(url, response, null, null);
                return null;
            }
            JSONObject json = new JSONObject(readAll(connection.getInputStream()));
            // result is required, so an answer without it raises JSONException; message falls back
            // to an empty string.
            responseDto = new BaseResponseDto(json.getBoolean(UploadRequest.RESPONSE_RESULT),
                    json.optString(UploadRequest.RESPONSE_MESSAGE));
        } catch (IOException e) {
            error = RetrofitError.networkError(url, e);
            return null;
        } catch (JSONException e) {
            // response is always set here, because the JSON is parsed only after getResponseCode.
            error = RetrofitError.conversionError(url, response, null, null, new ConversionException(e));
            return null;
        }

        // Reached after any parsed answer, even one with result false, so a rejected song also
        // leaves the queue.
        context.getContentResolver().delete(SongsProvider.CONTENT_URI, "song_path = ?", new String[]{path});
        Cursor cursor = context.getContentResolver().query(SongsProvider.CONTENT_URI, null, null, null, null);
        // Counted on the worker thread so that onPostExecute does not have to query.
        notUploadedCount = cursor.getCount();
        cursor.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (error != null) {
            new UploadCallback().failure(error);
            return;
        }
        // Only an accepted song raises the uploaded count; the not-uploaded count is written in
        // either case.
        if (responseDto.isSuccess()) {
            MediaSyncLiteApplication.sharedPreferencesManager.setUploadedSongsCount(
                    MediaSyncLiteApplication.sharedPreferencesManager.getUploadedSongsCount() + 1);
        }
        MediaSyncLiteApplication.sharedPreferencesManager.setNotUploadedSongsCount(notUploadedCount);
        new UploadCallback().success(responseDto, response);
        // Posted after the preferences are written, so a subscriber already sees the new counts.
        EventBus.getDefault().post(new SongUploadedEvent(notUploadedCount));
    }

    /**
     * Appends one text part: for the tag rock that is the boundary line, the disposition line
     * ending name="tag", an empty line and then rock, each line ended by CR LF.
     */
    private static void addField(StringBuilder body, String boundary, String name, String value) {
        if (value == null) {
            return;
        }
        body.append("--").append(boundary).append(UploadRequest.CR_LF)
                .append(UploadRequest.CONTENT_DISPOSITION).append("name=\"").append(name).append('"')
                .append(UploadRequest.CR_LF).append(UploadRequest.CR_LF)
                .append(value).append(UploadRequest.CR_LF);
    }

    /**
     * Reads to the end and closes the stream; the bytes are decoded as UTF-8 only once all have
     * arrived, so a multi-byte character split across buffers stays whole.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[UploadRequest.BYTE_ARRAY_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toString(UploadRequest.CHARSET_UTF_8);
    }
}
