// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the app calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

/**
 * Signs in, with no Facebook screen, as the account whose profile the system property
 * "facebook.account" gives as JSON (at least its "id"). Without that property the sign-in is
 * cancelled; a property that is not a JSON object is an error.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The account that the run signs in as, or null when none is given or it is not JSON.
     */
    public static JSONObject account() {
        try {
            return new JSONObject(System.getProperty("facebook.account", ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.callback = callback;
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        @SuppressWarnings("unchecked")
        final FacebookCallback<LoginResult> callback = (FacebookCallback<LoginResult>) callbackManager.callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject account = account();
                if (System.getProperty("facebook.account") == null) {
                    callback.onCancel();
                } else if (account == null || account.optString("id").isEmpty()) {
                    callback.onError(new FacebookException("The Facebook account is not valid"));
                } else {
                    AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), account.optString("id"));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
