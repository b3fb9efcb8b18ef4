/*
 * Carries an MD5 set response as an event payload; getMD5ResponseDto returns the object the
 * constructor stored.
 */
package com.galtario.mediasynclite.events.api;

import com.galtario.mediasynclite.model.response.MD5SetResponseDto;

public class MD5SetEvent {

    private MD5SetResponseDto md5SetResponseDto;

    public MD5SetEvent(MD5SetResponseDto responseDto) {
        md5SetResponseDto = responseDto;
    }

    public final MD5SetResponseDto getMD5ResponseDto() {
        return md5SetResponseDto;
    }
}
