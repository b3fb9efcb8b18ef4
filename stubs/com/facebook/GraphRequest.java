// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

/**
 * The Graph "me" request. It answers, on the main thread, the requested fields of the account
 * that the system property "facebook.account" gives, while the token is the current one of that
 * account; otherwise the profile is null.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                JSONObject account = LoginManager.account();
                if (account != null && accessToken == AccessToken.getCurrentAccessToken()
                        && account.optString("id").equals(accessToken.getUserId())) {
                    me = new JSONObject();
                    for (String field : parameters.getString("fields", "id").split(",")) {
                        Object value = account.opt(field.trim());
                        if (value != null) {
                            try {
                                me.put(field.trim(), value);
                            } catch (Exception e) {
                                throw new FacebookException(e.getMessage());
                            }
                        }
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
