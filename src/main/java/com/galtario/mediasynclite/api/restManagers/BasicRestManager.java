/*
 * Builds one Retrofit interface for the service's base URL at construction and wraps its login
 * call. loginWithFacebook turns the access token and Facebook profile into a Gson JSON tree and
 * passes it along with the callback, which gets the result asynchronously.
 */
package com.galtario.mediasynclite.api.restManagers;

import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.api.callbacks.LoginCallback;
import com.galtario.mediasynclite.api.interfaces.IBasicInterface;
import com.galtario.mediasynclite.model.FbUser;
import com.galtario.mediasynclite.model.request.LoginWithFacebookRequestDto;
import com.google.gson.Gson;

import retrofit.RestAdapter;

/**
 * Calls of the service's JSON API. The system property "mediasynclite.basic_url" overrides
 * Constants.Urls.BASIC_URL.
 */
public class BasicRestManager {

    private final IBasicInterface basicInterface;

    public BasicRestManager() {
        // The property is read only here, so a later change affects only managers built
        // afterwards.
        basicInterface = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("mediasynclite.basic_url", Constants.Urls.BASIC_URL))
                .build()
                .create(IBasicInterface.class);
    }

    public void loginWithFacebook(String accessToken, FbUser fbUser, LoginCallback callback) {
        basicInterface.login(new Gson().toJsonTree(new LoginWithFacebookRequestDto(accessToken, fbUser)), callback);
    }
}
