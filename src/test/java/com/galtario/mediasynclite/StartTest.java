/*
 * Starts the app the way the launcher does: it resolves the package's launch intent, checks that
 * it names LoginActivity and builds that activity with it. One test prints the texts of the first
 * screen and checks the Facebook button label and version string; the other stores a user first
 * and shows that sign-in is skipped for the folder screen.
 */
package com.galtario.mediasynclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galtario.mediasynclite.activities.ChooseFolderActivity;
import com.galtario.mediasynclite.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the launcher does it. The README's start command runs this class and reads
 * what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Building with the launcher intent gives LoginActivity the same intent a tap on the
     * home-screen icon would.
     */
    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherOpensSignInScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

        Activity screen = launch();
        // texts gathers the strings shown in the view tree, and printing them gives a readable
        // record of the first screen.
        System.out.println("Screen " + screen.getClass().getSimpleName() + " shows: " + texts(screen.getWindow().getDecorView()));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.btn_login_facebook)));
        // Version name 1.0 and version code 1, in the form "name (code)".
        assertEquals("1.0 (1)", Version.getVersion());
    }

    @Test
    public void storedUserGoesStraightToFolderScreen() throws Exception {
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser("token", 7L);
        Activity screen = launch();
        // With a stored user LoginActivity finishes during set-up and starts ChooseFolderActivity
        // without showing the sign-in button's flow.
        assertTrue(screen.isFinishing());
        next(screen, ChooseFolderActivity.class);
    }
}
