/*
 * Exercises the upload path from the file list through UploadingActivity to
 * FinishedUploadingActivity against the test web service. setUp creates three music files, stores
 * their paths as the selection, turns the removal prompt back on and reports a Wi-Fi connection,
 * so each test starts from the same state. Songs waiting to upload are rows in SongsProvider:
 * pendingSong seeds that queue, and pendingSongs counts it, which is how tests tell what is still
 * waiting. Dialogs appear from callbacks, so dialog polls for a fragment tag before a test presses
 * a button.
 */
package com.galtario.mediasynclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtario.mediasynclite.activities.ChooseFolderActivity;
import com.galtario.mediasynclite.activities.FinishedUploadingActivity;
import com.galtario.mediasynclite.activities.ListingFilesActivity;
import com.galtario.mediasynclite.activities.LoginActivity;
import com.galtario.mediasynclite.activities.UploadingActivity;
import com.galtario.mediasynclite.db.providers.SongsProvider;
import com.galtario.stubs.WebServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UploadFlowTest extends AppTestSupport {
    /**
     * Paths of the three files from setUp, in the order one.mp3, two.mp3, three.flac; tests index
     * into this order.
     */
    private String[] paths;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The files are real, so md5 and the uploads can read their bytes.
        paths = new String[]{ChooseFolderTest.file(root, "Music/one.mp3").getPath(),
                ChooseFolderTest.file(root, "Music/two.mp3").getPath(),
                ChooseFolderTest.file(root, "Music/three.flac").getPath()};
        MediaSyncLiteApplication.sharedPreferencesManager.setFilePaths(new HashSet<>(Arrays.asList(paths)));
        // Reset so the removal prompt is shown until a test ticks remember.
        MediaSyncLiteApplication.dontAskOnRemove = false;
        // Wi-Fi by default, so only the test that switches to mobile data sees the cellular
        // prompt.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private static void network(int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given ConnectivityManager type.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Waits until a fragment with the tag exists, then returns it cast to DialogFragment.
     */
    private static DialogFragment dialog(Activity activity, String tag) throws InterruptedException {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String md5(String path) throws Exception {
        // BigInteger with signum 1 reads the digest as a non-negative number, and %032x pads it
        // back to 32 hex digits, since leading zero bytes would otherwise drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()))));
    }

    private static int pendingSongs() {
        // Counts the rows of SongsProvider, the queue of songs still to upload.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(SongsProvider.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static void pendingSong(String path) {
        ContentValues song = new ContentValues();
        song.put("song_path", path);
        // Adds one queue row with only song_path set.
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(SongsProvider.CONTENT_URI, new ContentValues[]{song});
    }

    @Test
    public void removingPathAsksUnlessToldNotTo() throws Exception {
        ListingFilesActivity listing = Robolectric.buildActivity(ListingFilesActivity.class).setup().get();
        RecyclerView list = listing.findViewById(R.id.list_files);
        // The list fills after set-up, so the test waits for all three rows before clicking.
        waitFor(() -> list.getChildCount() == 3);

        // A click shows the prompt, and yes removes the path from the list and from stored
        // preferences, 3 to 2.
        list.getChildAt(0).findViewById(R.id.txt_song_path).performClick();
        dialog(listing, "remove_from_upload").getView().findViewById(R.id.remove_track_dialog_yes).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().size());

        list.getChildAt(0).findViewById(R.id.txt_song_path).performClick();
        DialogFragment ask = dialog(listing, "remove_from_upload");
        // Ticking remember and then answering no keeps the path, so the count stays 2, while the
        // next click removes a path with no prompt.
        ask.getView().findViewById(R.id.remove_track_dialog_remember).performClick();
        ask.getView().findViewById(R.id.remove_track_dialog_no).performClick();
        waitFor(() -> listing.getFragmentManager().findFragmentByTag("remove_from_upload") == null);
        assertEquals(2, MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().size());

        list.getChildAt(0).findViewById(R.id.txt_song_path).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertNull(listing.getFragmentManager().findFragmentByTag("remove_from_upload"));
        assertEquals(1, MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().size());
    }

    @Test
    public void mobileDataAsksBeforeUploading() throws Exception {
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("token", 7L);
        // On mobile data the upload button asks before any song is queued.
        network(ConnectivityManager.TYPE_MOBILE);
        ListingFilesActivity listing = Robolectric.buildActivity(ListingFilesActivity.class).setup().get();
        listing.findViewById(R.id.btn_upload).performClick();

        AlertDialog prompt = (AlertDialog) dialog(listing, "cellular_network").getDialog();
        assertEquals(listing.getString(R.string.btn_continue), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Declining must leave the queue empty.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, pendingSongs());
    }

    @Test
    public void uploadSkipsWhatServerHoldsAndFinishes() throws Exception {
        WebServiceStub.Account account = signIn();
        // The server already holds one.mp3's hash, so that file is skipped, not uploaded.
        account.md5.add(md5(paths[0]));
        // A file that opens but fails to read, as on a failing card, is left out; the rest go on.
        File unreadable = new File(new File(paths[0]).getParentFile(), "four.mp3");
        Files.createSymbolicLink(unreadable.toPath(), Paths.get("/proc/self/mem"));
        MediaSyncLiteApplication.sharedPreferencesManager.setFilePaths(new HashSet<>(Arrays.asList(paths[0], paths[1], paths[2], unreadable.getPath())));

        ListingFilesActivity listing = Robolectric.buildActivity(ListingFilesActivity.class).setup().get();
        ((EditText) listing.findViewById(R.id.edit_playlist)).setText("Road trip");
        listing.findViewById(R.id.btn_upload).performClick();

        UploadingActivity uploading = next(listing, UploadingActivity.class);
        FinishedUploadingActivity finished = next(uploading, FinishedUploadingActivity.class);
        // Of four paths, two.mp3 and three.flac upload and one.mp3 is skipped, giving 2 and 1;
        // four.mp3 is in neither count.
        assertTrue(texts(finished.getWindow().getDecorView()).containsAll(Arrays.asList("Uploaded files: 2", "Skipped files: 1")));
        // The server ends with exactly the hashes of the three readable files.
        assertEquals(new HashSet<>(Arrays.asList(md5(paths[0]), md5(paths[1]), md5(paths[2]))), account.md5);
        assertEquals(0, pendingSongs());

        finished.findViewById(R.id.btn_start_over).performClick();
        // Start over resets the uploaded count to 0.
        assertEquals(0, MediaSyncLiteApplication.sharedPreferencesManager.getUploadedSongsCount());
        next(finished, ChooseFolderActivity.class);
    }

    @Test
    public void uploadsGoOnWhenScreenShowsAgain() throws Exception {
        WebServiceStub.Account account = signIn();
        MediaSyncLiteApplication.sharedPreferencesManager.setUploadsCount(1);
        for (String path : paths) {
            pendingSong(path);
        }
        // AsyncTask work waits in this executor until runAll, so the test chooses when uploads run
        // relative to the screen's lifecycle.
        PausedExecutorService uploads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(uploads);

        ActivityController<UploadingActivity> screen = Robolectric.buildActivity(UploadingActivity.class).setup();
        // Work run while the screen is stopped still takes one row off the queue, 3 to 2.
        screen.pause().stop();
        uploads.runAll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pendingSongs());

        screen.restart().resume();
        Intent[] finished = new Intent[1];
        // runAll() >= 0 is always true, so it only runs the queued tasks before each check; the
        // started intent is kept in an array because the lambda can only use an effectively final
        // variable.
        waitFor(() -> uploads.runAll() >= 0 && (finished[0] = nextStarted(screen.get())) != null);
        FinishedUploadingActivity finishedScreen = Robolectric.buildActivity(FinishedUploadingActivity.class, finished[0]).setup().get();
        // 3 is the one song sent while stopped plus the two sent after resuming.
        assertTrue(texts(finishedScreen.getWindow().getDecorView()).contains("Uploaded files: 3"));
        assertEquals(3, account.md5.size());
    }

    @Test
    public void pendingSongCanBeRemovedAndLastRemovalFinishes() throws Exception {
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("token", 7L);
        MediaSyncLiteApplication.sharedPreferencesManager.setUploadsCount(0);
        pendingSong(paths[0]);

        UploadingActivity uploading = Robolectric.buildActivity(UploadingActivity.class).setup().get();
        ListView list = uploading.findViewById(R.id.list_uploading_songs);
        assertEquals(1, list.getCount());
        ContentValues progress = new ContentValues();
        progress.put("progress", 40);
        // Without a selection the update sets progress 40 on every queue row, here the only one.
        uploading.getContentResolver().update(SongsProvider.CONTENT_URI, progress, null, null);
        waitFor(() -> texts(list).contains("40%"));
        // Removing the last queued song ends the upload and opens the finished screen.
        list.performItemClick(null, 0, 0);
        dialog(uploading, "remove_from_upload").getView().findViewById(R.id.remove_track_dialog_yes).performClick();

        next(uploading, FinishedUploadingActivity.class);
        assertEquals(0, pendingSongs());
    }

    @Test
    public void expiredSessionWhileUploadingShowsDialog() throws Exception {
        // The server rejects "wrong-token", so the upload answers with an expired session.
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("wrong-token", 7L);
        pendingSong(paths[0]);

        UploadingActivity uploading = Robolectric.buildActivity(UploadingActivity.class).setup().get();
        assertNotNull(dialog(uploading, uploading.getString(R.string.ib_expired_session_tag)));
        // The song stays queued after the expired-session answer.
        assertEquals(1, pendingSongs());
    }

    @Test
    public void expiredSessionWhileFetchingMd5SetLogsOut() throws Exception {
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("wrong-token", 7L);
        ListingFilesActivity listing = Robolectric.buildActivity(ListingFilesActivity.class).setup().get();
        listing.findViewById(R.id.btn_upload).performClick();

        AlertDialog expired = (AlertDialog) dialog(listing, listing.getString(R.string.ib_expired_session_tag)).getDialog();
        // Confirming the expired-session dialog clears the user and returns to LoginActivity.
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser() == null);
        next(listing, LoginActivity.class);
    }

    @Test
    public void finishedScreenBackClearsUploadAndLogLinkShares() throws Exception {
        MediaSyncLiteApplication.sharedPreferencesManager.setUploadedSongsCount(4);
        FinishedUploadingActivity finished = Robolectric.buildActivity(FinishedUploadingActivity.class).setup().get();
        // The log link opens a share chooser, as the menu entry does.
        finished.findViewById(R.id.txt_view_log_layout).performClick();
        Intent chooser = nextStarted(finished);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Back resets the uploaded count from 4 to 0 and finishes the screen.
        finished.onBackPressed();
        assertEquals(0, MediaSyncLiteApplication.sharedPreferencesManager.getUploadedSongsCount());
        assertTrue(finished.isFinishing());
    }
}
