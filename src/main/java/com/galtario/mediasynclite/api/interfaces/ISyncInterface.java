/*
 * Retrofit interface that posts user_id and token as form fields to the service root. The MD5 set
 * reply goes asynchronously to the callback.
 */
package com.galtario.mediasynclite.api.interfaces;

import com.galtario.mediasynclite.model.response.MD5SetResponseDto;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ISyncInterface {

    @FormUrlEncoded
    @POST("/")
    void getMD5Set(@Field("user_id") long userId,
                   @Field("token") String token,
                   Callback<MD5SetResponseDto> callback);
}
