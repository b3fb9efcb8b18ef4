/*
 * Drives the options menu of ChooseFolderActivity under Robolectric, covering the about toast,
 * sharing the log file, the log-size warning on the menu title, and logout. Each test reaches the
 * screen through folderScreen, which stores a current user before building the activity. The log
 * tests work on the file at DebugLog.filesDir and DebugLog.FILENAME, which the app writes after
 * launch.
 */
package com.galtario.mediasynclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galtario.mediasynclite.activities.ChooseFolderActivity;
import com.galtario.mediasynclite.activities.LoginActivity;
import com.galtario.mediasynclite.debug.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

    /**
     * Stores token "token" with user ID 7, then runs the activity's full set-up so the options
     * menu exists before any item is clicked.
     */
    private static Activity folderScreen() {
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("token", 7L);
        return Robolectric.buildActivity(ChooseFolderActivity.class).setup().get();
    }

    @Test
    public void aboutShowsVersionNameAndCode() {
        Activity screen = folderScreen();
        shadowOf(screen).clickMenuItem(R.id.action_about);
        // The expected text joins version name 1.0 and version code 1, the same pair StartTest
        // reads from Version.getVersion.
        assertEquals("Version 1.0 (1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewLogSharesLogFileThroughFileProvider() throws Exception {
        Activity screen = folderScreen();
        // Polls until the log file has content, so the launch entry checked below is in the file
        // when the menu item shares it.
        waitFor(() -> new File(DebugLog.filesDir, DebugLog.FILENAME).length() > 0);
        shadowOf(screen).clickMenuItem(R.id.action_view_log);

        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the log travels in EXTRA_STREAM
        // as a content URI from the log provider, not as a file path.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.galtario.mediasynclite.log.provider/log/mediasynclite.txt", uri.toString());
        // Reading through the content resolver shows that the URI resolves to the real log file.
        String log = new String(screen.getContentResolver().openInputStream(uri).readAllBytes());
        assertTrue(log.contains("Application Launched"));
    }

    @Test
    public void viewLogTurnsWarningColourPastAlertSize() throws Exception {
        Activity screen = folderScreen();
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // Item 1 is the log entry; below the alert size its title is plain text, not Spanned.
        assertEquals("View log", menu.getItem(1).getTitle().toString());
        assertTrue(!(menu.getItem(1).getTitle() instanceof android.text.Spanned));

        // setLength grows the file to ALERT_BYTES + 1 bytes without writing any text, and this
        // size change alone makes the rebuilt title styled.
        try (RandomAccessFile log = new RandomAccessFile(new File(DebugLog.filesDir, DebugLog.FILENAME), "rw")) {
            log.setLength(DebugLog.ALERT_BYTES + 1);
        }
        // A fresh menu is needed because the title is set only when onCreateOptionsMenu runs.
        menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertTrue(menu.getItem(1).getTitle() instanceof android.text.Spanned);
    }

    @Test
    public void logoutClearsUserAndReturnsToSignIn() throws Exception {
        Activity screen = folderScreen();
        // Logout must both clear the stored user and finish this screen before LoginActivity
        // starts.
        shadowOf(screen).clickMenuItem(R.id.action_logout);
        assertNull(MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser());
        assertTrue(screen.isFinishing());
        next(screen, LoginActivity.class);
    }
}
