/*
 * Robolectric tests of the folder screen: choosing a folder in DirectorySelectionActivity,
 * cancelling the choice, and the outcomes of a search for audio files. setUp writes a fixed tree
 * under external storage, registers MediaStoreProvider under the media authority and stores a
 * signed-in user, so ChooseFolderActivity opens without the login step. Each test stores its start
 * folder through folderScreen before building the screen. Picker results are handed back with
 * receiveResult, using the result code and intent the picker recorded.
 */
package com.galtario.mediasynclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.galtario.mediasynclite.activities.ChooseFolderActivity;
import com.galtario.mediasynclite.activities.DirectorySelectionActivity;
import com.galtario.mediasynclite.activities.ListingFilesActivity;
import com.galtario.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ChooseFolderTest extends AppTestSupport {
    private File root;

    /**
     * Creates parent folders and writes the relative path as the file's content, so every file is
     * non-empty and has distinct content.
     */
    static File file(File dir, String path) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Under Music the search is expected to find a.mp3 and sub/b.flac but not
        // Ringtones/ring.mp3 or notes.txt; Podcasts and the empty folder serve the other tests.
        file(root, "Music/a.mp3");
        file(root, "Music/sub/b.flac");
        file(root, "Music/Ringtones/ring.mp3");
        file(root, "Music/notes.txt");
        file(root, "Podcasts/c.mp3");
        new File(root, "Empty").mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("token", 7L);
    }

    private ChooseFolderActivity folderScreen(String folder) {
        MediaSyncLiteApplication.sharedPreferencesManager.setFolderPath(folder);
        return Robolectric.buildActivity(ChooseFolderActivity.class).setup().get();
    }

    private static String shownPath(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_folder_path)).getText().toString();
    }

    private static void openFolder(DirectorySelectionActivity picker, String name) {
        ListView list = picker.findViewById(R.id.directory_selection_directory_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                // Clicks with a null view, using the index as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing name rather than silently clicking nothing.
        throw new AssertionError(name + " not listed");
    }

    private DirectorySelectionActivity picker(ChooseFolderActivity screen) throws Exception {
        screen.findViewById(R.id.container_source_select_folder_button).performClick();
        DirectorySelectionActivity picker = next(screen, DirectorySelectionActivity.class);
        // Waits until the picker lists at least one folder before any click.
        waitFor(() -> ((ListView) picker.findViewById(R.id.directory_selection_directory_list)).getCount() > 0);
        return picker;
    }

    @Test
    public void pickingSubfolderStoresAndShowsIt() throws Exception {
        ChooseFolderActivity screen = folderScreen(root.getPath());
        assertEquals(root.getPath(), shownPath(screen));

        DirectorySelectionActivity picker = picker(screen);
        openFolder(picker, "Music");
        openFolder(picker, "sub");
        // Up from Music/sub goes back to Music, which Select then returns.
        picker.findViewById(R.id.directory_selection_up_button).performClick();
        assertEquals(root.getPath() + "/Music",
                ((TextView) picker.findViewById(R.id.directory_selection_selection_path)).getText().toString());
        picker.findViewById(R.id.directory_selection_select_button).performClick();

        // Delivers the picker's recorded result to the screen, as onActivityResult would get it.
        shadowOf(screen).receiveResult(new Intent(screen, DirectorySelectionActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(root.getPath() + "/Music", MediaSyncLiteApplication.sharedPreferencesManager.getFolderPath());
        assertEquals(root.getPath() + "/Music", shownPath(screen));
    }

    @Test
    public void cancelLeavesStoredFolder() throws Exception {
        ChooseFolderActivity screen = folderScreen(root.getPath());
        DirectorySelectionActivity picker = picker(screen);
        openFolder(picker, "Music");
        picker.findViewById(R.id.directory_selection_cancel_button).performClick();

        shadowOf(screen).receiveResult(new Intent(screen, DirectorySelectionActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After Cancel both the stored folder and the shown path stay at the root.
        assertEquals(root.getPath(), MediaSyncLiteApplication.sharedPreferencesManager.getFolderPath());
        assertEquals(root.getPath(), shownPath(screen));
    }

    @Test
    public void searchFindsMusicUnderFolderAndOpensListing() throws Exception {
        // The permission is granted beforehand, so the search runs without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Music2 starts with the same letters as Music; its file must not be found, so the search
        // matches the folder, not a string prefix.
        file(root, "Music2/other.mp3");
        ChooseFolderActivity screen = folderScreen(root.getPath() + "/Music");
        screen.findViewById(R.id.btn_search).performClick();
        // The search stores its finds in preferences, so a non-empty set marks the end of the
        // scan.
        waitFor(() -> !MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().isEmpty());

        // Only a.mp3 and sub/b.flac: ring.mp3, notes.txt and Music2/other.mp3 are all left out.
        assertEquals(new HashSet<>(Arrays.asList(root.getPath() + "/Music/a.mp3", root.getPath() + "/Music/sub/b.flac")),
                MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths());
        next(screen, ListingFilesActivity.class);
    }

    @Test
    public void searchAsksForPermissionFirst() throws Exception {
        ChooseFolderActivity screen = folderScreen(root.getPath());
        DirectorySelectionActivity picker = picker(screen);
        ((android.widget.Spinner) picker.findViewById(R.id.directory_selection_drives)).setSelection(0);
        // Drive entry 0 leaves the folder list empty; the test waits for that before selecting.
        waitFor(() -> ((ListView) picker.findViewById(R.id.directory_selection_directory_list)).getCount() == 0);
        picker.findViewById(R.id.directory_selection_select_button).performClick();
        shadowOf(screen).receiveResult(new Intent(screen, DirectorySelectionActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Choosing that entry shows Entire Device instead of a path.
        assertEquals("Entire Device", shownPath(screen));

        screen.findViewById(R.id.btn_search).performClick();
        // Without the permission the search first requests it with code 6125 and stores nothing
        // yet.
        assertEquals(6125, shadowOf(screen).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand with the same code, which lets the search go on.
        screen.onRequestPermissionsResult(6125, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().isEmpty());
        // Three files across the device: with ring.mp3 and notes.txt skipped as in the Music
        // search, these are a.mp3, sub/b.flac and Podcasts/c.mp3.
        assertEquals(3, MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().size());
    }

    @Test
    public void folderWithoutMusicShowsDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChooseFolderActivity screen = folderScreen(root.getPath() + "/Empty");
        screen.findViewById(R.id.btn_search).performClick();
        // The empty folder ends in the no-audio dialog, which is found by its tag string.
        waitFor(() -> screen.getFragmentManager().findFragmentByTag(screen.getString(R.string.dialog_tag_no_audio_files)) != null);
        assertTrue(MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().isEmpty());
        // No paths are stored and no screen is started.
        assertNull(nextStarted(screen));
    }

    @Test
    public void cancellingScanStopsItWithToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChooseFolderActivity screen = folderScreen(root.getPath() + "/Music");
        screen.findViewById(R.id.btn_search).performClick();
        // The progress dialog is already showing right after the click, before the scan ends.
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().cancel();
        // Waits 200 ms of real time and then runs the main looper once, instead of using waitFor,
        // because the expected state is that nothing more arrives.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Cancelling ends in the needs-more-time toast, with no paths stored and no listing
        // opened.
        assertEquals(screen.getString(R.string.err_scanning_needs_more_time), ShadowToast.getTextOfLatestToast());
        assertTrue(MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths().isEmpty());
        assertNull(nextStarted(screen));
    }
}
