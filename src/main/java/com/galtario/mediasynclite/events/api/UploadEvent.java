/*
 * Carries the base response given to its constructor as an event payload and returns that same
 * reference from its getter.
 */
package com.galtario.mediasynclite.events.api;

import com.galtario.mediasynclite.model.response.BaseResponseDto;

/**
 * Will be fired when files are uploaded.
 */
public class UploadEvent {

    private BaseResponseDto baseResponseDto;

    public UploadEvent(BaseResponseDto baseResponseDto) {
        this.baseResponseDto = baseResponseDto;
    }

    public final BaseResponseDto getBaseResponseDto() {
        return baseResponseDto;
    }
}
