/*
 * Gson fills md5Set from the JSON key md5; getMd5Set returns that set, or null when the key was
 * absent.
 */
package com.galtario.mediasynclite.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class MD5SetResponseDto extends BaseResponseDto {

    @SerializedName("md5")
    private Set<String> md5Set;

    protected MD5SetResponseDto(boolean result, String message) {
        super(result, message);
    }

    public final Set<String> getMd5Set() {
        return md5Set;
    }
}
