/*
 * Covers Facebook sign-in on LoginActivity and the failure paths of LoginCallback and
 * FacebookLoginGraphUserCallback. A successful sign-in stores the server's account and supported
 * types, finishes the sign-in screen and opens ChooseFolderActivity. A cancel, a server refusal, a
 * missing profile or a network error each leave no current user, and all but the cancel show a
 * toast. The callbacks run from posted work, so the tests wait on the main looper, on the screen
 * finishing, or on a toast before asserting.
 */
package com.galtario.mediasynclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.galtario.mediasynclite.activities.ChooseFolderActivity;
import com.galtario.mediasynclite.activities.LoginActivity;
import com.galtario.mediasynclite.api.callbacks.FacebookLoginGraphUserCallback;
import com.galtario.mediasynclite.api.callbacks.LoginCallback;
import com.galtario.mediasynclite.api.restManagers.BasicRestManager;
import com.galtario.mediasynclite.model.FbUser;
import com.galtario.stubs.WebServiceStub;

import retrofit.RetrofitError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    private static Activity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Polls until any toast has been shown, because the failure callbacks show their message from
     * posted work, not during the triggering call.
     */
    private static void waitForToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void facebookSignInStoresUserAndOpensFolderScreen() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.btn_login_facebook).performClick();
        // Sign-in completes through a posted profile request and a server call, so the test waits
        // until LoginActivity finishes before reading stored data.
        waitFor(login::isFinishing);

        // server's account for Facebook user fb-42 holds the ID and token that the app must have
        // stored as its current user.
        WebServiceStub.Account account = server.account("fb-42");
        assertEquals(account.id, MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser().getUserID());
        assertEquals(account.token, MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser().getToken());
        // Sign-in also stores the supported file extensions, which must include .mp3 and .flac for
        // the upload tests.
        assertTrue(MediaSyncLiteApplication.sharedPreferencesManager.getSupportedTypes().containsAll(Arrays.asList(".mp3", ".flac")));
        next(login, ChooseFolderActivity.class);
    }

    @Test
    public void cancelledFacebookSignInStaysOnSignInScreen() throws Exception {
        // With no facebook.account property set, no account signs in, so the button click ends as
        // a cancel.
        System.clearProperty("facebook.account");
        Activity login = loginScreen();
        login.findViewById(R.id.btn_login_facebook).performClick();
        // Idling the main looper runs every posted callback, so the asserts below see the settled
        // state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser());
        assertNull(nextStarted(login));
    }

    @Test
    public void serverRefusalShowsItsMessageAndStays() throws Exception {
        Activity login = loginScreen();
        // Calls the REST login directly with an empty FbUser; the server's refusal message must
        // reach the toast word for word.
        MediaSyncLiteApplication.basicRestManager.loginWithFacebook("token", new FbUser(), new LoginCallback());
        waitForToast();
        assertEquals("Facebook login failed: no token or profile", ShadowToast.getTextOfLatestToast());
        assertNull(MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser());
        assertNull(nextStarted(login));
    }

    @Test
    public void missingProfileShowsToast() throws Exception {
        Activity login = loginScreen();
        // A token that is not the current one gets no profile from the Graph request.
        new FacebookLoginGraphUserCallback(login).onSuccess(new LoginResult(new AccessToken("stale", "fb-42")));
        waitForToast();
        // With no profile the callback shows the string resource and stores no user.
        assertEquals(login.getString(R.string.unable_to_retrieve_profile_data), ShadowToast.getTextOfLatestToast());
        assertNull(MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser());
    }

    @Test
    public void failedSignInShowsNoInternetOrTheErrorsMessage() throws Exception {
        Activity login = loginScreen();
        // Nothing listens on port 1 of the loopback address, so the connection fails; a new
        // BasicRestManager is built after the property is set so the login goes to that address.
        System.setProperty("mediasynclite.basic_url", "http://127.0.0.1:1/");
        MediaSyncLiteApplication.basicRestManager = new BasicRestManager();
        MediaSyncLiteApplication.basicRestManager.loginWithFacebook("token", new FbUser(), new LoginCallback());
        waitForToast();
        // A connection failure maps to the no-internet message rather than the exception's text.
        assertEquals(login.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());

        // An unexpected error carries no HTTP response.
        new LoginCallback().failure(RetrofitError.unexpectedError("http://127.0.0.1:1/", new IllegalStateException("Bad answer")));
        // failure runs on the test thread here, so the toast is checked with no wait; since the
        // error carries no response, the exception's own message is shown.
        assertEquals("Bad answer", ShadowToast.getTextOfLatestToast());
    }
}
