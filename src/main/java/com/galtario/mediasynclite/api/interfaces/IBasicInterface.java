/*
 * Retrofit interface for login: it posts a JSON body to /status and hands the parsed reply to the
 * callback.
 */
package com.galtario.mediasynclite.api.interfaces;

import com.google.gson.JsonElement;
import com.galtario.mediasynclite.model.response.LoginResponseDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface IBasicInterface {

    @POST("/status")
    void login(@Body JsonElement loginBody, Callback<LoginResponseDto> callback);
}
