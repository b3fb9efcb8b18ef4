/*
 * Builds the Gson request body for a Facebook login under the keys fbtoken, fbuser and
 * supported_types. The access token is wrapped in two nested holders, so it is sent inside fbtoken
 * as authResponse, which holds accessToken.
 */
package com.galtario.mediasynclite.model.request;

import com.google.gson.annotations.SerializedName;
import com.galtario.mediasynclite.model.FbUser;

public class LoginWithFacebookRequestDto extends BaseRequestDto {

    @SerializedName("fbtoken")
    private TokenHolder fbToken;

    @SerializedName("fbuser")
    private FbUser fbUser;

    /**
     * Nothing here changes this field, so every request sends 1.
     */
    @SerializedName("supported_types")
    private int supportedTypes = 1;

    public LoginWithFacebookRequestDto(String accessToken, FbUser fbUser) {
        super(0L, "", "status");
        fbToken = new TokenHolder(accessToken);
        this.fbUser = fbUser;
    }

    public final TokenHolder getFbToken() {
        return fbToken;
    }

    public final FbUser getFbUser() {
        return fbUser;
    }

    public final void setFbUser(FbUser fbUser) {
        this.fbUser = fbUser;
    }

    /**
     * Exists only to give the token its nested JSON shape; it has no getters, and Gson reads its
     * fields directly.
     */
    private static final class TokenHolder {

        private AuthResponse authResponse;

        private TokenHolder(String accessToken) {
            authResponse = new AuthResponse(accessToken);
        }

        private final class AuthResponse {

            @SuppressWarnings("all")
            private String accessToken;

            private AuthResponse(String accessToken) {
                this.accessToken = accessToken;
            }

        }
    }
}
