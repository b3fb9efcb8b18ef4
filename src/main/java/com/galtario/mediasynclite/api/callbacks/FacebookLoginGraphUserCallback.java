/*
 * After a Facebook login succeeds, asks the Graph API for the user's own profile and copies it
 * into an FbUser. It then logs in to the app's backend with the Facebook token string and that
 * profile, and LoginCallback handles the reply. If no profile comes back, it logs out of Facebook
 * and shows a toast. A login error shows its message as a toast, and a cancel does nothing.
 */
package com.galtario.mediasynclite.api.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.ui.ShowProgressDialogEvent;
import com.galtario.mediasynclite.events.ui.ShowToastEvent;
import com.galtario.mediasynclite.model.FbUser;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import timber.log.Timber;

public class FacebookLoginGraphUserCallback implements FacebookCallback<LoginResult> {

    /**
     * Sent as the "fields" parameter. fillFbUser reads only some of these names, and birthday is
     * never copied.
     */
    private static final String FACEBOOK_PROFILE_FIELDS = "id, name, email, gender, birthday, first_name, last_name, timezone, locale, updated_time";

    /**
     * Used only to resolve the toast text when the profile can't be read.
     */
    private Context context;

    public FacebookLoginGraphUserCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Posted before the branch, so it goes out both when the backend login
                        // starts and when the profile is missing.
                        EventBus.getDefault().post(new ShowProgressDialogEvent());

                        // A null object means the Graph call returned no profile, and the user is
                        // then sent back to a logged-out state.
                        if (object != null) {
                            DebugLog.message("Facebook success");

                            FbUser fbUser = new FbUser();
                            fillFbUser(object, fbUser);

                            // The app's backend gets the raw token string plus the parsed profile.
                            // Its success or failure reaches the UI through LoginCallback's
                            // events.
                            MediaSyncLiteApplication.basicRestManager.loginWithFacebook(loginResult.getAccessToken().getToken(), fbUser, new LoginCallback());
                        } else {
                            DebugLog.error("Error: unable to retrieve profile data");
                            // Clears the Facebook session before reporting failure, so the next
                            // attempt starts a fresh login.
                            LoginManager.getInstance().logOut();
                            EventBus.getDefault().post(new ShowToastEvent(context.getString(R.string.unable_to_retrieve_profile_data)));
                        }
                    }
                });
        // The fields must be set before executeAsync. Without them, the request is sent with only
        // Graph's default fields.
        Bundle parameters = new Bundle();
        parameters.putString("fields", FACEBOOK_PROFILE_FIELDS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        DebugLog.error("Facebook error: " + error.getMessage());
        // Logs the full exception, with the exception's class name as the message, in addition to
        // the DebugLog line.
        Timber.d(error, error.getClass().getSimpleName());
        EventBus.getDefault().post(new ShowToastEvent(error.getMessage()));
    }

    /**
     * org.json's optString returns "" for absent keys, so missing profile values become empty
     * strings, not nulls.
     */
    private void fillFbUser(JSONObject object, FbUser user) {
        user.setId(object.optString("id"));
        user.setName(object.optString("name"));
        user.setFirstName(object.optString("first_name"));
        user.setLastName(object.optString("last_name"));

        String email = object.optString("email");
        if (email == null || email.isEmpty()) {
            user.setEmail(object.optString("id") + "@facebook.com");
        } else {
            user.setEmail(email);
        }
        user.setGender(object.optString("gender"));
        user.setLocale(object.optString("locale"));

        user.setTimezone(object.optString("timezone"));
        user.setUpdatedTime(object.optString("updated_time"));
    }
}
