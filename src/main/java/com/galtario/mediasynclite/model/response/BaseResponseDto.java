package com.galtario.mediasynclite.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Every answer of the service says whether it succeeded, with a message for the user.
 */
public class BaseResponseDto {

    @SerializedName("result")
    private boolean result;

    @SerializedName("message")
    private String message;

    public BaseResponseDto(boolean result, String message) {
        this.result = result;
        this.message = message;
    }

    public final boolean isSuccess() {
        return result;
    }

    public final String getMessage() {
        return message;
    }
}
