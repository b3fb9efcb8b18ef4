/*
 * Gson-serialized base carrying user id, token and mode under snake-case keys; the fields have no
 * getters and are set only by the constructor.
 */
package com.galtario.mediasynclite.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Fields that every request body to the service carries.
 */
public class BaseRequestDto {

    @SerializedName("user_id")
    private long userId;

    @SerializedName("token")
    private String token;

    @SerializedName("mode")
    private String mode;

    public BaseRequestDto(long userId, String token, String mode) {
        this.userId = userId;
        this.token = token;
        this.mode = mode;
    }
}
